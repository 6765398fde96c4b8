// Stand-in for Firebase Auth's zzlu (not served): confirm a password reset.
package com.google.android.gms.internal.firebase_auth_api;

public class zzlu {
  public String iJqDOVoBKL, CHaTrcchdD, xTz1XgAZYF; // code, new password, tenant id
}
