/*
 * Changes nothing on the account; change passes the fresh token straight to next's onSuccess.
 */
package app.auth.rpc;

import com.google.android.gms.internal.firebase_auth_api.zzxu;

class ReloadCallback extends AccountChangeCallback {
  ReloadCallback(AuthApiClient client, CallbackWrapper wrapper) {
    super(client, wrapper);
  }

  @Override
  void change(zzxu fresh, SignInCallback next) {
    next.onSuccess(fresh);
  }
}
