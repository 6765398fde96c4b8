/*
 * Adds nothing to CompleteCallback; it only passes the wrapper on.
 */
package app.auth.rpc;

class SendOobCodeCallback extends CompleteCallback {
  SendOobCodeCallback(CallbackWrapper wrapper) {
    super(wrapper);
  }
}
