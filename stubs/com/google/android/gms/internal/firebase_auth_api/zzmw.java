// Stand-in for Firebase Auth's zzmw (not served): set the FirebaseUI version.
package com.google.android.gms.internal.firebase_auth_api;

public class zzmw {
  public String iJqDOVoBKL; // version
}
