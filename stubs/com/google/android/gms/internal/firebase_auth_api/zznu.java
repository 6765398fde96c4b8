// Stand-in for Firebase Auth's zznu (not served): update the profile.
package com.google.android.gms.internal.firebase_auth_api;

import com.google.firebase.auth.UserProfileChangeRequest;

public class zznu {
  public UserProfileChangeRequest iJqDOVoBKL;
  public String CHaTrcchdD; // id token
}
