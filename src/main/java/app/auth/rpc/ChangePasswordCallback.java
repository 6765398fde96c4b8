/*
 * Sets a new password: fill adds it to AccountChangeCallback's setAccountInfo request, whose
 * returned tokens then sign in.
 */
package app.auth.rpc;

class ChangePasswordCallback extends AccountChangeCallback {
  private final String password;

  ChangePasswordCallback(AuthApiClient client, String password, CallbackWrapper wrapper) {
    super(client, wrapper);
    this.password = password;
  }

  @Override
  void fill(SetAccountInfoRequest request) {
    request.password = password;
  }
}
