// Stand-in for Firebase Auth's zzng (not served): sign in with an email link.
package com.google.android.gms.internal.firebase_auth_api;

import com.google.firebase.auth.EmailAuthCredential;

public class zzng {
  public EmailAuthCredential iJqDOVoBKL;
}
