// Stand-in for Firebase Auth's zznc (not served): sign in with a custom token.
package com.google.android.gms.internal.firebase_auth_api;

public class zznc {
  public String iJqDOVoBKL, CHaTrcchdD; // token, tenant id
}
