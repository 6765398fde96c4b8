package app.auth.rpc;

import com.google.android.gms.internal.firebase_auth_api.zzvv;

/** Ends in onSignInMethods with whether the email is registered and how it signs in. */
class CreateAuthUriResultCallback extends BaseCallback<zzvv> {
  CreateAuthUriResultCallback(CallbackWrapper wrapper) {
    super(wrapper);
  }

  @Override
  public void onSuccess(zzvv result) {
    wrapper.onSignInMethods(result);
  }
}
