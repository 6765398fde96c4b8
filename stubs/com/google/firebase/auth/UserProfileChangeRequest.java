// Stand-in for Firebase Auth's UserProfileChangeRequest (not served); null leaves a field as it is.
package com.google.firebase.auth;

public class UserProfileChangeRequest {
  public final String displayName, photoUrl;

  public UserProfileChangeRequest(String displayName, String photoUrl) {
    this.displayName = displayName;
    this.photoUrl = photoUrl;
  }
}
