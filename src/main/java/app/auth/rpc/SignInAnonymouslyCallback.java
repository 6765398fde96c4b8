/*
 * Anonymous sign-in tokens take SignInCallback's path: the account is read, then signed in.
 */
package app.auth.rpc;

class SignInAnonymouslyCallback extends SignInCallback {
  SignInAnonymouslyCallback(AuthApiClient client, CallbackWrapper wrapper) {
    super(client, wrapper);
  }
}
