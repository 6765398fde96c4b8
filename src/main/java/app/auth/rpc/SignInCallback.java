package app.auth.rpc;

import com.google.android.gms.internal.firebase_auth_api.zzxu;

/** Takes the tokens of a sign-in, reads the account and ends in onSignedIn(token, account). */
class SignInCallback extends BaseCallback<zzxu> {
  final AuthApiClient client;

  SignInCallback(AuthApiClient client, CallbackWrapper wrapper) {
    super(wrapper);
    this.client = client;
  }

  @Override
  public void onSuccess(zzxu token) {
    // onSignedIn comes only after the account read with the new idToken succeeds, and it gets both
    // the tokens and the account.
    client.backend.getAccountInfo(
        token.idToken,
        new BaseCallback<AccountInfo>(wrapper) {
          @Override
          public void onSuccess(AccountInfo account) {
            wrapper.onSignedIn(token, account);
          }
        });
  }
}
