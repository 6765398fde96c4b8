package app.auth.rpc;

/** Changes the user of idToken, or applies an emailed code; unset fields stay as they are. */
public class SetAccountInfoRequest implements JsonRequest {
  /**
   * Mutable, so each AccountChangeCallback's fill sets only the fields it changes.
   */
  public String idToken, email, password, displayName, photoUrl, deleteProvider, oobCode, tenantId;
}
