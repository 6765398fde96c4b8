/*
 * Adds nothing to CodeSentCallback; it only hands the SessionCallback over.
 */
package app.auth.rpc;

class SendVerificationCodeCallback extends CodeSentCallback {
  SendVerificationCodeCallback(SessionCallback session) {
    super(session);
  }
}
