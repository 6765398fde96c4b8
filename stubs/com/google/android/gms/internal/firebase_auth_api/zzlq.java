// Stand-in for Firebase Auth's zzlq (not served): change the password.
package com.google.android.gms.internal.firebase_auth_api;

public class zzlq {
  public String iJqDOVoBKL, CHaTrcchdD; // id token, new password
}
