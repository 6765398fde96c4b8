// Stand-in for Firebase Auth's zzmc (not served): finish a second-factor sign-in.
package com.google.android.gms.internal.firebase_auth_api;

import com.google.firebase.auth.PhoneAuthCredential;

public class zzmc {
  public PhoneAuthCredential iJqDOVoBKL;
  public String CHaTrcchdD; // pending credential
}
