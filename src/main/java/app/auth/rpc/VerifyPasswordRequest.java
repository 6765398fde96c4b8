/*
 * Email, password and tenant id for a sign-in, all final and set once by the constructor.
 */
package app.auth.rpc;

public class VerifyPasswordRequest implements JsonRequest {
  public final String email, password, tenantId;

  public VerifyPasswordRequest(String email, String password, String tenantId) {
    this.email = email;
    this.password = password;
    this.tenantId = tenantId;
  }
}
