// Stand-in for Firebase Auth's zzmm (not served): link a phone credential.
package com.google.android.gms.internal.firebase_auth_api;

import com.google.firebase.auth.PhoneAuthCredential;

public class zzmm {
  public String iJqDOVoBKL; // id token
  public PhoneAuthCredential CHaTrcchdD;
}
