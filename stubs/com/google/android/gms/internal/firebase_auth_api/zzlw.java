// Stand-in for Firebase Auth's zzlw (not served): create a user with email and password.
package com.google.android.gms.internal.firebase_auth_api;

public class zzlw {
  public String iJqDOVoBKL, CHaTrcchdD, xTz1XgAZYF; // email, password, tenant id
}
