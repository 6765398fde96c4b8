// Stand-in for Firebase Auth's zzms (not served): send a reset or sign-in email.
package com.google.android.gms.internal.firebase_auth_api;

import com.google.firebase.auth.ActionCodeSettings;

public class zzms {
  public String iJqDOVoBKL, xTz1XgAZYF; // email, tenant id
  public ActionCodeSettings CHaTrcchdD;
}
