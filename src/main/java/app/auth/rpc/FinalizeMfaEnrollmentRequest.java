/*
 * Body of the finalize-enrollment call; only idToken is mutable, so FinalizeMfaEnrollmentCallback
 * can put in a fresh token before sending.
 */
package app.auth.rpc;

public class FinalizeMfaEnrollmentRequest implements JsonRequest {
  public final String sessionInfo, code, displayName;
  public String idToken;

  public FinalizeMfaEnrollmentRequest(String idToken, String sessionInfo, String code, String displayName) {
    this.idToken = idToken;
    this.sessionInfo = sessionInfo;
    this.code = code;
    this.displayName = displayName;
  }
}
