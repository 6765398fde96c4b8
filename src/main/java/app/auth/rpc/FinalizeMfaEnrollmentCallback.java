/*
 * Finishes a second-factor enrollment: change writes the fresh zzxu's idToken into the held
 * request, replacing the token it was built with, then posts it to finalizeMfaEnrollment with next
 * as the callback.
 */
package app.auth.rpc;

import com.google.android.gms.internal.firebase_auth_api.zzxu;

class FinalizeMfaEnrollmentCallback extends AccountChangeCallback {
  private final FinalizeMfaEnrollmentRequest request;

  FinalizeMfaEnrollmentCallback(AuthApiClient client, FinalizeMfaEnrollmentRequest request, CallbackWrapper wrapper) {
    super(client, wrapper);
    this.request = request;
  }

  @Override
  void change(zzxu fresh, SignInCallback next) {
    request.idToken = fresh.idToken;
    client.backend.finalizeMfaEnrollment(request, next);
  }
}
