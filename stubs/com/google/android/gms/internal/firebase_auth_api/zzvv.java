// Stand-in for Firebase Auth's zzvv (not served): the createAuthUri response.
package com.google.android.gms.internal.firebase_auth_api;

import org.json.JSONArray;

public class zzvv {
  public boolean registered;
  public JSONArray signinMethods;
}
