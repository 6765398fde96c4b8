// Stand-in for Firebase Auth's zzxq (not served): the verifyAssertion request body.
package com.google.android.gms.internal.firebase_auth_api;

import app.auth.rpc.JsonRequest;

public class zzxq implements JsonRequest {
  /** The identity provider (e.g. google.com) and its token; idToken is set when linking. */
  public String providerId, token, idToken;
  public boolean o55n0IUrIO; // return the provider credential
}
