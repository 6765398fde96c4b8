/*
 * Adds nothing to CodeSentCallback; it only hands the SessionCallback over.
 */
package app.auth.rpc;

class StartMfaEnrollmentCallback extends CodeSentCallback {
  StartMfaEnrollmentCallback(SessionCallback session) {
    super(session);
  }
}
