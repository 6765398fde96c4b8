package app.auth.rpc;

import java.util.HashMap;
import java.util.Map;

/** Process-wide state per API key: the RequestConfig all backends of one key share. */
public final class ClientRegistry {
  private static final ClientRegistry INSTANCE = new ClientRegistry();
  private final Map<String, RequestConfig> configs = new HashMap<>();

  public static ClientRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * synchronized because HashMap isn't thread-safe. The same key always gets the same
   * RequestConfig for the life of the process.
   */
  synchronized RequestConfig configFor(String apiKey) {
    return configs.computeIfAbsent(apiKey, key -> new RequestConfig());
  }
}
