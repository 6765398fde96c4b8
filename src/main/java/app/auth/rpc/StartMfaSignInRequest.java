/*
 * Carries the pending credential, enrollment id, phone number, tenant and two verification tokens,
 * all set once by the constructor. Only appHash can change; it stays null until assigned after
 * construction.
 */
package app.auth.rpc;

public class StartMfaSignInRequest implements JsonRequest {
  public final String mfaPendingCredential, mfaEnrollmentId, phoneNumber, tenantId, recaptchaToken, safetyNetToken;
  public AppHashHolder appHash;

  public StartMfaSignInRequest(
      String mfaPendingCredential, String mfaEnrollmentId, String phoneNumber, String tenantId,
      String recaptchaToken, String safetyNetToken) {
    this.mfaPendingCredential = mfaPendingCredential;
    this.mfaEnrollmentId = mfaEnrollmentId;
    this.phoneNumber = phoneNumber;
    this.tenantId = tenantId;
    this.recaptchaToken = recaptchaToken;
    this.safetyNetToken = safetyNetToken;
  }
}
