/*
 * Routes each result to the AuthCallback through send, which catches a RemoteException and logs it
 * with its stack trace, so backend callbacks never see it; any other exception still propagates.
 */
package app.auth.rpc;

import android.os.RemoteException;
import android.util.Log;
import com.google.android.gms.internal.firebase_auth_api.zzvv;
import com.google.android.gms.internal.firebase_auth_api.zzxu;
import org.json.JSONArray;

/** Calls an AuthCallback, logging a RemoteException instead of throwing it. */
public class CallbackWrapper {
  /**
   * Like Runnable but allowed to throw RemoteException, so each method can pass a lambda or method
   * reference to send.
   */
  private interface Call {
    void run() throws RemoteException;
  }

  private final AuthCallback callback;
  /**
   * Supplies the tag and the message format for the error log in send.
   */
  private final TaggedLogger logger;

  public CallbackWrapper(AuthCallback callback, TaggedLogger logger) {
    this.callback = callback;
    this.logger = logger;
  }

  /**
   * A result that fails to reach the caller is only logged; nothing is retried or reported back.
   */
  private void send(Call call) {
    try {
      call.run();
    } catch (RemoteException e) {
      Log.e(logger.tag, logger.format("RemoteException when sending a result"), e);
    }
  }

  public void onComplete() {
    send(callback::onComplete);
  }

  public void onSignedIn(zzxu token, AccountInfo account) {
    send(() -> callback.onSignedIn(token, account));
  }

  public void onTokenRefreshed(zzxu token) {
    send(() -> callback.onTokenRefreshed(token));
  }

  public void onCodeSent(String sessionInfo) {
    send(() -> callback.onCodeSent(sessionInfo));
  }

  public void onSignInMethods(zzvv result) {
    send(() -> callback.onSignInMethods(result));
  }

  public void onActionCodeChecked(ActionCodeResult result) {
    send(() -> callback.onActionCodeChecked(result));
  }

  public void onMfaRequired(String pendingCredential, JSONArray mfaInfo) {
    send(() -> callback.onMfaRequired(pendingCredential, mfaInfo));
  }

  public void onFailure(String message) {
    send(() -> callback.onFailure(message));
  }
}
