/*
 * Carries an id token, phone number, tenant and two verification tokens, all fixed by the
 * constructor. Only appHash is mutable; it starts null until set.
 */
package app.auth.rpc;

public class StartMfaEnrollmentRequest implements JsonRequest {
  public final String idToken, phoneNumber, tenantId, recaptchaToken, safetyNetToken;
  public AppHashHolder appHash;

  public StartMfaEnrollmentRequest(
      String idToken, String phoneNumber, String tenantId, String recaptchaToken, String safetyNetToken) {
    this.idToken = idToken;
    this.phoneNumber = phoneNumber;
    this.tenantId = tenantId;
    this.recaptchaToken = recaptchaToken;
    this.safetyNetToken = safetyNetToken;
  }
}
