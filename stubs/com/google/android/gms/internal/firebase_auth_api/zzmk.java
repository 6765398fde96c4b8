// Stand-in for Firebase Auth's zzmk (not served): link an identity-provider credential.
package com.google.android.gms.internal.firebase_auth_api;

public class zzmk {
  public String iJqDOVoBKL; // id token
  public zzxq CHaTrcchdD;
}
