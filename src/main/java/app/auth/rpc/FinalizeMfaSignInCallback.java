/*
 * A SignInCallback subtype that adds nothing; it passes client and wrapper to the superclass.
 */
package app.auth.rpc;

class FinalizeMfaSignInCallback extends SignInCallback {
  FinalizeMfaSignInCallback(AuthApiClient client, CallbackWrapper wrapper) {
    super(client, wrapper);
  }
}
