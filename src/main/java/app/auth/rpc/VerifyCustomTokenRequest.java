/*
 * The custom token and tenant id, both fixed at construction.
 */
package app.auth.rpc;

public class VerifyCustomTokenRequest implements JsonRequest {
  public final String token, tenantId;

  public VerifyCustomTokenRequest(String token, String tenantId) {
    this.token = token;
    this.tenantId = tenantId;
  }
}
