// Stand-in for Firebase Auth's zzma (not served): finish a second-factor enrolment.
package com.google.android.gms.internal.firebase_auth_api;

import com.google.firebase.auth.PhoneAuthCredential;

public class zzma {
  public PhoneAuthCredential iJqDOVoBKL;
  public String CHaTrcchdD, xTz1XgAZYF; // id token, display name
}
