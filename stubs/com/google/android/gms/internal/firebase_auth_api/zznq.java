// Stand-in for Firebase Auth's zznq (not served): unlink the password provider.
package com.google.android.gms.internal.firebase_auth_api;

public class zznq {
  public String iJqDOVoBKL; // id token
}
