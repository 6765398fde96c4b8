/*
 * Signs in with an emailed link as an account change: change sends the credential, together with
 * the idToken of the fresh zzxu it is given, to the backend's emailLinkSignin, and next receives
 * the reply.
 */
package app.auth.rpc;

import com.google.android.gms.internal.firebase_auth_api.zzxu;
import com.google.firebase.auth.EmailAuthCredential;

class EmailLinkSignInCallback extends AccountChangeCallback {
  private final EmailAuthCredential credential;

  EmailLinkSignInCallback(AuthApiClient client, EmailAuthCredential credential, CallbackWrapper wrapper) {
    super(client, wrapper);
    this.credential = credential;
  }

  @Override
  void change(zzxu fresh, SignInCallback next) {
    client.backend.emailLinkSignin(new EmailLinkSignInRequest(credential, fresh.idToken), next);
  }
}
