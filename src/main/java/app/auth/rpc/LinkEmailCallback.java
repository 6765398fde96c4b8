/*
 * Links an email and password to the account. Instead of overriding change, it overrides fill,
 * which sets both on the SetAccountInfoRequest it is given.
 */
package app.auth.rpc;

class LinkEmailCallback extends AccountChangeCallback {
  private final String email;
  private final String password;

  LinkEmailCallback(AuthApiClient client, String email, String password, CallbackWrapper wrapper) {
    super(client, wrapper);
    this.email = email;
    this.password = password;
  }

  @Override
  void fill(SetAccountInfoRequest request) {
    request.email = email;
    request.password = password;
  }
}
