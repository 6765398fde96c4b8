package app.auth.rpc;

import com.google.android.gms.internal.firebase_auth_api.zzxu;

/** A password sign-in is signed in, or asks for the second factor when one is enrolled. */
class VerifyPasswordCallback extends SignInCallback {
  VerifyPasswordCallback(AuthApiClient client, CallbackWrapper wrapper) {
    super(client, wrapper);
  }

  @Override
  public void onSuccess(zzxu token) {
    // The cast assumes this callback only receives VerifyPasswordResponse; any other token type
    // throws here.
    VerifyPasswordResponse response = (VerifyPasswordResponse) token;
    // A pending credential means the password was right but a second factor is due. No account
    // read follows.
    if (response.mfaPendingCredential != null) {
      wrapper.onMfaRequired(response.mfaPendingCredential, response.mfaInfo);
    } else {
      super.onSuccess(token);
    }
  }
}
