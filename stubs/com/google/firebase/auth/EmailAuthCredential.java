// Stand-in for Firebase Auth's EmailAuthCredential (not served): an email with a sign-in link.
package com.google.firebase.auth;

public class EmailAuthCredential {
  public final String email, link;
  private final String tokenState;

  /** tokenState: the signed-in user's token state to link to, or null to sign in. */
  public EmailAuthCredential(String email, String link, String tokenState) {
    this.email = email;
    this.link = link;
    this.tokenState = tokenState;
  }

  public boolean zzh() {
    return tokenState != null;
  }

  public String zzc() {
    return tokenState;
  }
}
