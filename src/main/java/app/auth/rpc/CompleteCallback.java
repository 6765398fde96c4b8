package app.auth.rpc;

/** Ends in onComplete() once the backend has done the call. */
class CompleteCallback extends BaseCallback<Object> {
  CompleteCallback(CallbackWrapper wrapper) {
    super(wrapper);
  }

  @Override
  public void onSuccess(Object response) {
    wrapper.onComplete();
  }
}
