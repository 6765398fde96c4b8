// Stand-in for Firebase Auth's zznw (not served): verify a new email before changing to it.
package com.google.android.gms.internal.firebase_auth_api;

import com.google.firebase.auth.ActionCodeSettings;

public class zznw {
  public String iJqDOVoBKL, CHaTrcchdD; // new email, id token
  public ActionCodeSettings xTz1XgAZYF;
}
