// Stand-in for Firebase Auth's zzxu (not served): the token response.
package com.google.android.gms.internal.firebase_auth_api;

public class zzxu {
  public String idToken, refreshToken;
  public long expiresIn; // seconds
  /** When the tokens were received; a stored token state carries it back. */
  public long issuedAt = System.currentTimeMillis();
}
