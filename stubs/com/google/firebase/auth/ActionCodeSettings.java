// Stand-in for Firebase Auth's ActionCodeSettings (not served): where an emailed link leads.
package com.google.firebase.auth;

public class ActionCodeSettings {
  public final String url;
  private final int requestType;

  public ActionCodeSettings(String url, int requestType) {
    this.url = url;
    this.requestType = requestType;
  }

  /** The kind of email to send (1 password reset, 6 sign-in link). */
  public int zza() {
    return requestType;
  }
}
