/*
 * Forwards a refreshed zzxu to the wrapper's onTokenRefreshed; failures go through BaseCallback's
 * onFailure.
 */
package app.auth.rpc;

import com.google.android.gms.internal.firebase_auth_api.zzxu;

class AccessTokenCallback extends BaseCallback<zzxu> {
  AccessTokenCallback(CallbackWrapper wrapper) {
    super(wrapper);
  }

  @Override
  public void onSuccess(zzxu token) {
    wrapper.onTokenRefreshed(token);
  }
}
