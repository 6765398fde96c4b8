/*
 * Sign-up tokens follow the SignInCallback path: the account is read, then signed in.
 */
package app.auth.rpc;

class SignUpCallback extends SignInCallback {
  SignUpCallback(AuthApiClient client, CallbackWrapper wrapper) {
    super(client, wrapper);
  }
}
