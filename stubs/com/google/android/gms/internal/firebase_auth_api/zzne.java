// Stand-in for Firebase Auth's zzne (not served): sign in with email and password.
package com.google.android.gms.internal.firebase_auth_api;

public class zzne {
  public String iJqDOVoBKL, CHaTrcchdD, xTz1XgAZYF; // email, password, tenant id
}
