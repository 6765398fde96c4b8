// Stand-in for Firebase Auth's zzns (not served): unlink a provider.
package com.google.android.gms.internal.firebase_auth_api;

public class zzns {
  public String iJqDOVoBKL, CHaTrcchdD; // provider id, id token
}
