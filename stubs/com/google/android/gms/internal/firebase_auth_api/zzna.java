// Stand-in for Firebase Auth's zzna (not served): sign in with an identity-provider credential.
package com.google.android.gms.internal.firebase_auth_api;

public class zzna {
  public zzxq iJqDOVoBKL;
}
