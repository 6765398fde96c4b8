// Stand-in for Firebase Auth's zzmi (not served): link an email credential.
package com.google.android.gms.internal.firebase_auth_api;

public class zzmi {
  public String iJqDOVoBKL, CHaTrcchdD, xTz1XgAZYF; // email, password, id token
}
