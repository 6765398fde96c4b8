package app.auth.rpc;

/** Settings sent with every request of one API key. */
public final class RequestConfig {
  /**
   * Volatile, so a change made on one thread is seen by requests started on another.
   */
  public volatile String tenantId;
  public volatile boolean usesFirebaseUi;
}
