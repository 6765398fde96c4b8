package app.auth.rpc;

import android.os.RemoteException;
import com.google.android.gms.internal.firebase_auth_api.zzvv;
import com.google.android.gms.internal.firebase_auth_api.zzxu;
import org.json.JSONArray;

/** How a handler answers its caller: one of these per request. */
public interface AuthCallback {
  /**
   * These declare RemoteException. CallbackWrapper catches and logs it so that a failing caller
   * doesn't throw into the backend callbacks.
   */
  void onComplete() throws RemoteException;

  void onSignedIn(zzxu token, AccountInfo account) throws RemoteException;

  void onTokenRefreshed(zzxu token) throws RemoteException;

  /**
   * The example passes this sessionInfo, together with the texted code, into a PhoneAuthCredential
   * for the phone sign-in.
   */
  void onCodeSent(String sessionInfo) throws RemoteException;

  void onSignInMethods(zzvv result) throws RemoteException;

  void onActionCodeChecked(ActionCodeResult result) throws RemoteException;

  /** The password was right and a second factor is due: mfaInfo lists the enrolled phones. */
  void onMfaRequired(String pendingCredential, JSONArray mfaInfo) throws RemoteException;

  /**
   * A failure reaches the caller only as a message string.
   */
  void onFailure(String message) throws RemoteException;
}
