/*
 * Assertion tokens take the SignInCallback path: the account is read, then signed in.
 */
package app.auth.rpc;

class VerifyAssertionCallback extends SignInCallback {
  VerifyAssertionCallback(AuthApiClient client, CallbackWrapper wrapper) {
    super(client, wrapper);
  }
}
