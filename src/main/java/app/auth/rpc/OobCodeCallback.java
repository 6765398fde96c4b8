/*
 * A CompleteCallback subtype that adds nothing; it only passes its wrapper up.
 */
package app.auth.rpc;

class OobCodeCallback extends CompleteCallback {
  OobCodeCallback(CallbackWrapper wrapper) {
    super(wrapper);
  }
}
