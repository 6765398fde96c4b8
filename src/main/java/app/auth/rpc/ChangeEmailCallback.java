/*
 * Changes the account's email: the inherited setAccountInfo call uses the fresh id token, and fill
 * adds this address.
 */
package app.auth.rpc;

class ChangeEmailCallback extends AccountChangeCallback {
  private final String email;

  ChangeEmailCallback(AuthApiClient client, String email, CallbackWrapper wrapper) {
    super(client, wrapper);
    this.email = email;
  }

  @Override
  void fill(SetAccountInfoRequest request) {
    request.email = email;
  }
}
