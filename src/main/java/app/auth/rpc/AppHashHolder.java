package app.auth.rpc;

/** The app's SMS hash, sent so the texted code names the app that may read it. */
public final class AppHashHolder implements JsonRequest {
  /**
   * Set once in the constructor and never changed.
   */
  public final String appSignatureHash;

  public AppHashHolder(String appSignatureHash) {
    this.appSignatureHash = appSignatureHash;
  }
}
