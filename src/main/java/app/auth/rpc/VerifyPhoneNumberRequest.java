package app.auth.rpc;

/** A texted code for its session; with an id token it links the phone to that user. */
public class VerifyPhoneNumberRequest implements JsonRequest {
  public final String sessionInfo, code;
  /**
   * Not final: it is set afterwards only when linking the phone to a signed-in user.
   */
  public String idToken;

  public VerifyPhoneNumberRequest(String sessionInfo, String code) {
    this.sessionInfo = sessionInfo;
    this.code = code;
  }
}
