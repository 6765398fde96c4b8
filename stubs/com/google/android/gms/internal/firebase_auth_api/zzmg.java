// Stand-in for Firebase Auth's zzmg (not served): list the sign-in methods of an email.
package com.google.android.gms.internal.firebase_auth_api;

public class zzmg {
  public String iJqDOVoBKL, CHaTrcchdD; // email, continue URI
}
