/*
 * Removes one enrolled second factor: change sends the fresh id token and the stored enrollmentId
 * to withdrawMfa, which answers next.
 */
package app.auth.rpc;

import com.google.android.gms.internal.firebase_auth_api.zzxu;

class UnenrollMfaCallback extends AccountChangeCallback {
  private final String enrollmentId;

  UnenrollMfaCallback(AuthApiClient client, String enrollmentId, CallbackWrapper wrapper) {
    super(client, wrapper);
    this.enrollmentId = enrollmentId;
  }

  @Override
  void change(zzxu fresh, SignInCallback next) {
    client.backend.withdrawMfa(fresh.idToken, enrollmentId, next);
  }
}
