/*
 * Overrides change to delete the account with the fresh id token, answering onComplete instead of
 * signing in.
 */
package app.auth.rpc;

import com.google.android.gms.internal.firebase_auth_api.zzxu;

class DeleteUserCallback extends AccountChangeCallback {
  DeleteUserCallback(AuthApiClient client, CallbackWrapper wrapper) {
    super(client, wrapper);
  }

  @Override
  void change(zzxu fresh, SignInCallback next) {
    client.backend.deleteAccount(fresh.idToken, new CompleteCallback(wrapper));
  }
}
