package app.auth.rpc;

/** A backend answer for one caller: every failure ends in its onFailure. */
abstract class BaseCallback<T> implements ResponseCallback<T> {
  /**
   * Subclasses override only onSuccess, so every failure takes this one path.
   */
  final CallbackWrapper wrapper;

  BaseCallback(CallbackWrapper wrapper) {
    this.wrapper = wrapper;
  }

  @Override
  public void onFailure(String message) {
    wrapper.onFailure(message);
  }
}
