/*
 * Body that completes a second-factor sign-in: the pending credential, the session info and the
 * entered code, all fixed at construction.
 */
package app.auth.rpc;

public class FinalizeMfaSignInRequest implements JsonRequest {
  public final String mfaPendingCredential, sessionInfo, code;

  public FinalizeMfaSignInRequest(String mfaPendingCredential, String sessionInfo, String code) {
    this.mfaPendingCredential = mfaPendingCredential;
    this.sessionInfo = sessionInfo;
    this.code = code;
  }
}
