// Stand-in for Firebase Auth's zzmu (not served): send a phone verification code.
package com.google.android.gms.internal.firebase_auth_api;

public class zzmu {
  public zzxd iJqDOVoBKL;
}
