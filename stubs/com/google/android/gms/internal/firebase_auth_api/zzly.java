// Stand-in for Firebase Auth's zzly (not served): delete the user.
package com.google.android.gms.internal.firebase_auth_api;

public class zzly {
  public String iJqDOVoBKL; // id token
}
