/*
 * Every operation goes through post. post appends the path and the API key to one of three
 * endpoints and hands body, callback and reply type to RequestHelper.sendRequest with that
 * endpoint's RequestConfig. Account and sign-in calls use the identity endpoint, second-factor
 * enrollment calls the mfa endpoint, and token refresh the token endpoint. verifyAssertion and
 * verifyPhoneNumber write the id token into the object they are given before sending, so the
 * caller's object changes.
 */
package app.auth.rpc;

import android.content.Context;
import com.google.android.gms.internal.firebase_auth_api.zzxq;
import com.google.android.gms.internal.firebase_auth_api.zzxu;

/**
 * AuthBackend over the identity server's JSON endpoints. Their base URLs are string resources on the
 * host:port of the setting "auth_host" (SharedPreferences "auth"), by default R.string.auth_host.
 */
public final class HttpAuthBackend implements AuthBackend {
  public final Endpoint identityEndpoint;
  public final Endpoint mfaEndpoint;
  private final Endpoint tokenEndpoint;
  /** The API key every URL carries. */
  public final String endpointConfig;
  /**
   * One RequestConfig, looked up once for this key and shared by all three endpoints.
   */
  private final RequestConfig config;

  public HttpAuthBackend(Context context, String apiKey, ClientRegistry registry) {
    // The host is read only once, when the backend is built; a later change to the setting affects
    // only backends built after it.
    String host =
        context.getSharedPreferences("auth", Context.MODE_PRIVATE)
            .getString("auth_host", context.getString(R.string.auth_host));
    endpointConfig = apiKey;
    config = registry.configFor(apiKey);
    // Each URL resource is formatted with the host as its argument; buildUrl later adds the path
    // and key, so a base B with "/signupNewUser" and key K becomes B/signupNewUser?key=K.
    identityEndpoint = new Endpoint(context.getString(R.string.auth_identity_url, host), config);
    mfaEndpoint = new Endpoint(context.getString(R.string.auth_mfa_url, host), config);
    tokenEndpoint = new Endpoint(context.getString(R.string.auth_token_url, host), config);
  }

  public RequestConfig getRequestConfig() {
    return config;
  }

  private <T> void post(
      Endpoint endpoint, String path, JsonRequest body, ResponseCallback<? super T> callback, Class<T> type) {
    // The Class argument tells sendRequest which type to parse the reply into. The ? super T bound
    // lets a callback declared for T or a supertype receive it.
    RequestHelper.sendRequest(endpoint.buildUrl(path, endpointConfig), body, callback, type, endpoint.client);
  }

  @Override
  public void resetPassword(ResetPasswordRequest request, ResponseCallback<? super ActionCodeResult> callback) {
    post(identityEndpoint, "/resetPassword", request, callback, ActionCodeResult.class);
  }

  @Override
  public void signUp(SignUpRequest request, ResponseCallback<? super zzxu> callback) {
    post(identityEndpoint, "/signupNewUser", request, callback, zzxu.class);
  }

  @Override
  public void getOobConfirmationCode(ActionCodeRequest request, ResponseCallback<? super ActionCodeResult> callback) {
    post(identityEndpoint, "/getOobConfirmationCode", request, callback, ActionCodeResult.class);
  }

  @Override
  public void verifyAssertion(String idToken, zzxq assertion, ResponseCallback<? super zzxu> callback) {
    // Sets the token on the caller's assertion, overwriting any earlier one, so a held zzxq such
    // as LinkFederatedCallback's always sends the latest token.
    assertion.idToken = idToken;
    post(identityEndpoint, "/verifyAssertion", assertion, callback, zzxu.class);
  }

  @Override
  public void getAccessToken(GetTokenRequest request, ResponseCallback<? super zzxu> callback) {
    post(tokenEndpoint, "/token", request, callback, zzxu.class);
  }

  @Override
  public void verifyPhoneNumber(
      String idToken, VerifyPhoneNumberRequest request, ResponseCallback<? super zzxu> callback) {
    // As with verifyAssertion, the token overwrites any earlier one on the caller's request, which
    // LinkPhoneCallback holds across calls.
    request.idToken = idToken;
    post(identityEndpoint, "/verifyPhoneNumber", request, callback, zzxu.class);
  }

  @Override
  public void setAccountInfo(SetAccountInfoRequest request, ResponseCallback<? super zzxu> callback) {
    post(identityEndpoint, "/setAccountInfo", request, callback, zzxu.class);
  }

  @Override
  public void getAccountInfo(String idToken, ResponseCallback<? super AccountInfo> callback) {
    // A bare IdTokenRequest: mfaEnrollmentId stays unset here; only withdrawMfa fills it.
    post(identityEndpoint, "/getAccountInfo", new IdTokenRequest(idToken), callback, AccountInfo.class);
  }

  @Override
  public void deleteAccount(String idToken, ResponseCallback<Object> callback) {
    post(identityEndpoint, "/deleteAccount", new IdTokenRequest(idToken), callback, Object.class);
  }

  @Override
  public void emailLinkSignin(EmailLinkSignInRequest request, ResponseCallback<? super zzxu> callback) {
    post(identityEndpoint, "/emailLinkSignin", request, callback, zzxu.class);
  }

  @Override
  public void finalizeMfaEnrollment(FinalizeMfaEnrollmentRequest request, ResponseCallback<? super zzxu> callback) {
    // Second-factor calls go to mfaEndpoint, whose paths use the resource:action form.
    post(mfaEndpoint, "/mfaEnrollment:finalize", request, callback, zzxu.class);
  }

  @Override
  public void withdrawMfa(String idToken, String enrollmentId, ResponseCallback<? super zzxu> callback) {
    IdTokenRequest request = new IdTokenRequest(idToken);
    request.mfaEnrollmentId = enrollmentId;
    post(mfaEndpoint, "/mfaEnrollment:withdraw", request, callback, zzxu.class);
  }
}
