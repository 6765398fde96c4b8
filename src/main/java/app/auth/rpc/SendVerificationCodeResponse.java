package app.auth.rpc;

/** The session a texted code belongs to. */
public class SendVerificationCodeResponse {
  /**
   * parse fills this from the JSON key of the same name; it stays null when the answer has none.
   */
  public String sessionInfo;
}
