/*
 * Links a federated identity: change passes the fresh zzxu's idToken and the held zzxq assertion
 * to verifyAssertion, which writes the token into that assertion before posting; next gets the
 * reply.
 */
package app.auth.rpc;

import com.google.android.gms.internal.firebase_auth_api.zzxq;
import com.google.android.gms.internal.firebase_auth_api.zzxu;

class LinkFederatedCallback extends AccountChangeCallback {
  private final zzxq assertion;

  LinkFederatedCallback(AuthApiClient client, zzxq assertion, CallbackWrapper wrapper) {
    super(client, wrapper);
    this.assertion = assertion;
  }

  @Override
  void change(zzxu fresh, SignInCallback next) {
    client.backend.verifyAssertion(fresh.idToken, assertion, next);
  }
}
