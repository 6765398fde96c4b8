package app.auth.rpc;

/** A call on the user of an id token (read, delete, withdraw a second factor). */
public class IdTokenRequest implements JsonRequest {
  public final String idToken;
  /**
   * Null except on a withdraw, and then it is not sent.
   */
  public String mfaEnrollmentId;

  public IdTokenRequest(String idToken) {
    this.idToken = idToken;
  }
}
