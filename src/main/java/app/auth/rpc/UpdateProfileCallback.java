/*
 * Fills the account-change request from a profile change, copying its display name and photo URL;
 * fill sets no other request field.
 */
package app.auth.rpc;

import com.google.firebase.auth.UserProfileChangeRequest;

class UpdateProfileCallback extends AccountChangeCallback {
  private final UserProfileChangeRequest profile;

  UpdateProfileCallback(AuthApiClient client, UserProfileChangeRequest profile, CallbackWrapper wrapper) {
    super(client, wrapper);
    this.profile = profile;
  }

  @Override
  void fill(SetAccountInfoRequest request) {
    request.displayName = profile.displayName;
    request.photoUrl = profile.photoUrl;
  }
}
