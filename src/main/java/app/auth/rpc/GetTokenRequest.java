/*
 * Body of getAccessToken's /token call, carrying only the refresh token.
 */
package app.auth.rpc;

public class GetTokenRequest implements JsonRequest {
  public final String refreshToken;

  public GetTokenRequest(String refreshToken) {
    this.refreshToken = refreshToken;
  }
}
