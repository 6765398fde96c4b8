/*
 * Fills the account-change request so that the password provider is deleted from the user.
 */
package app.auth.rpc;

class UnlinkEmailCallback extends AccountChangeCallback {
  UnlinkEmailCallback(AuthApiClient client, CallbackWrapper wrapper) {
    super(client, wrapper);
  }

  @Override
  void fill(SetAccountInfoRequest request) {
    request.deleteProvider = "password";
  }
}
