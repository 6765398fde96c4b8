package app.auth.rpc;

import org.json.JSONArray;

/** A user as the identity server reads it back. */
public class AccountInfo {
  /**
   * Public fields with no initial values: any not set stay null, and emailVerified stays false.
   */
  public String localId, email, displayName, photoUrl, phoneNumber, tenantId;
  public boolean emailVerified;
  /** Sign-in providers ("password", "phone", "google.com"...) and enrolled second factors. */
  public JSONArray providers, mfaInfo;
}
