// Stand-in for Firebase Auth's zzls (not served): check an action code.
package com.google.android.gms.internal.firebase_auth_api;

public class zzls {
  public String iJqDOVoBKL, CHaTrcchdD; // code, tenant id
}
