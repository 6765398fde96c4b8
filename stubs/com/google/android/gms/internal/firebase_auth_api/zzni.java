// Stand-in for Firebase Auth's zzni (not served): sign in with a phone credential.
package com.google.android.gms.internal.firebase_auth_api;

import com.google.firebase.auth.PhoneAuthCredential;

public class zzni {
  public PhoneAuthCredential iJqDOVoBKL;
}
