// Stand-in for Firebase Auth's zzmy (not served): sign in anonymously.
package com.google.android.gms.internal.firebase_auth_api;

public class zzmy {
  public String iJqDOVoBKL; // tenant id
}
