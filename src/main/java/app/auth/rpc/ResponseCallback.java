package app.auth.rpc;

/** The answer to one backend call. */
public interface ResponseCallback<T> {
  /**
   * RequestHelper calls one of these once per request, usually from its background thread.
   */
  void onSuccess(T response);

  void onFailure(String message);
}
