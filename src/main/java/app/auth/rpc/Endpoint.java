package app.auth.rpc;

/** A base URL of the identity server and the config its requests carry. */
public final class Endpoint {
  private final String base;
  public final RequestConfig client;

  Endpoint(String base, RequestConfig client) {
    this.base = base;
    this.client = client;
  }

  /**
   * For example, base "B", path "/token" and key "K" give "B/token?key=K".
   */
  public String buildUrl(String path, String apiKey) {
    return base + path + "?key=" + apiKey;
  }
}
