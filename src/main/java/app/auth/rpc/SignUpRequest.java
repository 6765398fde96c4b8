package app.auth.rpc;

/** A new account; without email and password an anonymous one. */
public class SignUpRequest implements JsonRequest {
  public final String email, password, tenantId;

  public SignUpRequest(String email, String password, String tenantId) {
    this.email = email;
    this.password = password;
    this.tenantId = tenantId;
  }

  /**
   * Anonymous sign-up: email and password stay null.
   */
  public SignUpRequest(String tenantId) {
    this(null, null, tenantId);
  }
}
