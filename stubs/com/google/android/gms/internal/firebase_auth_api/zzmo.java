// Stand-in for Firebase Auth's zzmo (not served): reload the user.
package com.google.android.gms.internal.firebase_auth_api;

public class zzmo {
  public String iJqDOVoBKL; // id token
}
