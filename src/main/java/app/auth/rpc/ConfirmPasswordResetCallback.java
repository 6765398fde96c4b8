/*
 * Reports onComplete on success and onFailure otherwise, all inherited from CompleteCallback.
 */
package app.auth.rpc;

class ConfirmPasswordResetCallback extends CompleteCallback {
  ConfirmPasswordResetCallback(CallbackWrapper wrapper) {
    super(wrapper);
  }
}
