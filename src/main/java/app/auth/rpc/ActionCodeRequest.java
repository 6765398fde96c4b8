package app.auth.rpc;

import com.google.firebase.auth.ActionCodeSettings;

/** An email with a code: 1 password reset, 4 verify email, 6 sign-in link, 7 verify a new email. */
public class ActionCodeRequest implements JsonRequest {
  public final int requestType;
  /**
   * The second constructor sets only newEmail and idToken; email and tenantId stay null.
   */
  public String email, newEmail, idToken, tenantId;
  public ActionCodeSettings actionCodeSettings;

  public ActionCodeRequest(int requestType) {
    this.requestType = requestType;
  }

  /**
   * The request type is always 7 here.
   */
  public ActionCodeRequest(ActionCodeSettings settings, String idToken, String newEmail) {
    this(7);
    this.actionCodeSettings = settings;
    this.idToken = idToken;
    this.newEmail = newEmail;
  }
}
