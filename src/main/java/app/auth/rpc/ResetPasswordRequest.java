package app.auth.rpc;

/** Resets the password with an emailed code; without a new password it only checks the code. */
public class ResetPasswordRequest implements JsonRequest {
  public final String oobCode, newPassword, tenantId;

  /**
   * When toJson writes this tenantId, it wins over RequestConfig's, since sendRequest only adds
   * one when it is missing.
   */
  public ResetPasswordRequest(String oobCode, String newPassword, String tenantId) {
    this.oobCode = oobCode;
    this.newPassword = newPassword;
    this.tenantId = tenantId;
  }
}
