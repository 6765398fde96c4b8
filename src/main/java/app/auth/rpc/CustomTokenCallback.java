/*
 * Behaves exactly as SignInCallback, signing in with the tokens the backend returns.
 */
package app.auth.rpc;

class CustomTokenCallback extends SignInCallback {
  CustomTokenCallback(AuthApiClient client, CallbackWrapper wrapper) {
    super(client, wrapper);
  }
}
