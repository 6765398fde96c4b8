package app.auth.rpc;

/** Ends in onActionCodeChecked with what a still unused action code is for. */
class CheckActionCodeCallback extends BaseCallback<ActionCodeResult> {
  CheckActionCodeCallback(CallbackWrapper wrapper) {
    super(wrapper);
  }

  @Override
  public void onSuccess(ActionCodeResult result) {
    wrapper.onActionCodeChecked(result);
  }
}
