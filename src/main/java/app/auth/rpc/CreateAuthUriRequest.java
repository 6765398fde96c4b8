/*
 * Request body with an identifier and continue URI, both public final fields set only by the
 * constructor.
 */
package app.auth.rpc;

public class CreateAuthUriRequest implements JsonRequest {
  public final String identifier, continueUri;

  public CreateAuthUriRequest(String identifier, String continueUri) {
    this.identifier = identifier;
    this.continueUri = continueUri;
  }
}
