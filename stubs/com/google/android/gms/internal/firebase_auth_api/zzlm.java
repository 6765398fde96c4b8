// Stand-in for Firebase Auth's zzlm (not served): apply an action code.
package com.google.android.gms.internal.firebase_auth_api;

public class zzlm {
  public String iJqDOVoBKL, CHaTrcchdD; // code, tenant id
}
