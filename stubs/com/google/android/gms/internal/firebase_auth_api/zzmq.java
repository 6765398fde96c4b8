// Stand-in for Firebase Auth's zzmq (not served): send an email verification.
package com.google.android.gms.internal.firebase_auth_api;

import com.google.firebase.auth.ActionCodeSettings;

public class zzmq {
  public String iJqDOVoBKL; // id token
  public ActionCodeSettings CHaTrcchdD;
}
