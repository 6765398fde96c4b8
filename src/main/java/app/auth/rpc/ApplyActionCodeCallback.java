/*
 * Same as CompleteCallback: onComplete on success, the wrapper's onFailure on failure.
 */
package app.auth.rpc;

class ApplyActionCodeCallback extends CompleteCallback {
  ApplyActionCodeCallback(CallbackWrapper wrapper) {
    super(wrapper);
  }
}
