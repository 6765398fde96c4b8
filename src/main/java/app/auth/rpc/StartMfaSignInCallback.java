/*
 * Adds nothing to CodeSentCallback; it only forwards the given SessionCallback.
 */
package app.auth.rpc;

class StartMfaSignInCallback extends CodeSentCallback {
  StartMfaSignInCallback(SessionCallback session) {
    super(session);
  }
}
