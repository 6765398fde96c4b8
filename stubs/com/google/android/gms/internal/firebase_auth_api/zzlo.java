// Stand-in for Firebase Auth's zzlo (not served): change the email.
package com.google.android.gms.internal.firebase_auth_api;

public class zzlo {
  public String iJqDOVoBKL, CHaTrcchdD; // id token, new email
}
