// Stand-in for Firebase Auth's zzno (not served): remove a second factor.
package com.google.android.gms.internal.firebase_auth_api;

public class zzno {
  public String iJqDOVoBKL, CHaTrcchdD; // id token, enrollment id
}
