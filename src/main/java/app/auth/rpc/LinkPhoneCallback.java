/*
 * Links a phone number: change passes the fresh idToken and the held VerifyPhoneNumberRequest to
 * verifyPhoneNumber, which stores the token on the request before posting.
 */
package app.auth.rpc;

import com.google.android.gms.internal.firebase_auth_api.zzxu;

class LinkPhoneCallback extends AccountChangeCallback {
  private final VerifyPhoneNumberRequest request;

  LinkPhoneCallback(AuthApiClient client, VerifyPhoneNumberRequest request, CallbackWrapper wrapper) {
    super(client, wrapper);
    this.request = request;
  }

  @Override
  void change(zzxu fresh, SignInCallback next) {
    client.backend.verifyPhoneNumber(fresh.idToken, request, next);
  }
}
