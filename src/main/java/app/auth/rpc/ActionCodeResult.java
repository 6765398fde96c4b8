package app.auth.rpc;

/** What an emailed action code is for. */
public class ActionCodeResult {
  public String email, newEmail;
  /**
   * A long here, unlike the int requestType of ActionCodeRequest.
   */
  public long requestType;
}
