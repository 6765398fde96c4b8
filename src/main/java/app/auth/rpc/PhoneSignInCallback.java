/*
 * A SignInCallback subtype that adds nothing; it passes client and wrapper up unchanged.
 */
package app.auth.rpc;

class PhoneSignInCallback extends SignInCallback {
  PhoneSignInCallback(AuthApiClient client, CallbackWrapper wrapper) {
    super(client, wrapper);
  }
}
