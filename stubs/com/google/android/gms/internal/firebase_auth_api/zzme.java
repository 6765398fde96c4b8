// Stand-in for Firebase Auth's zzme (not served): refresh the access token.
package com.google.android.gms.internal.firebase_auth_api;

public class zzme {
  public String iJqDOVoBKL; // refresh token
}
