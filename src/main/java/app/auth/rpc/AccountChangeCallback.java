package app.auth.rpc;

import com.google.android.gms.internal.firebase_auth_api.zzxu;

/**
 * Takes the fresh token of withFreshToken, makes the change with it and signs in with the tokens the
 * change returns. By default the change is a setAccountInfo with the fields fill() sets.
 */
abstract class AccountChangeCallback extends SignInCallback {
  AccountChangeCallback(AuthApiClient client, CallbackWrapper wrapper) {
    super(client, wrapper);
  }

  /**
   * Empty by default, so a subclass that doesn't override it sends only the idToken.
   */
  void fill(SetAccountInfoRequest request) {}

  /**
   * Override to make a different call. next is where that call's tokens should go.
   */
  void change(zzxu fresh, SignInCallback next) {
    SetAccountInfoRequest request = new SetAccountInfoRequest();
    request.idToken = fresh.idToken;
    fill(request);
    client.backend.setAccountInfo(request, next);
  }

  @Override
  public void onSuccess(zzxu fresh) {
    change(fresh, new SignInCallback(client, wrapper));
  }
}
