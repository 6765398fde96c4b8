package app.auth.rpc;

import static app.auth.rpc.Checks.checkNotEmpty;

import com.google.android.gms.internal.firebase_auth_api.zzxu;
import org.json.JSONException;
import org.json.JSONObject;

/** The backend plus the steps several requests share. */
public final class AuthApiClient {
  /** A stored token state is refreshed when it has less than this left. */
  private static final long EXPIRY_MARGIN_MS = 5 * 60 * 1000;

  public final AuthBackend backend;

  public AuthApiClient(AuthBackend backend) {
    this.backend = backend;
  }

  /**
   * Hands callback a usable id token: a stored token state (the JSON of a zzxu) that is still valid
   * as it is, an expiring one after a refresh, and a plain id token unchanged.
   */
  public void withFreshToken(String token, ResponseCallback<zzxu> callback) {
    // A null or empty token throws IllegalArgumentException before any callback runs.
    checkNotEmpty(token);
    zzxu state;
    try {
      state = RequestHelper.parse(new JSONObject(token), zzxu.class);
    } catch (JSONException e) {
      state = new zzxu();
      state.idToken = token;
      callback.onSuccess(state);
      return;
    } catch (Exception e) {
      callback.onFailure(e.toString());
      return;
    }
    // issuedAt is in ms and expiresIn in seconds. Example: issued at 0 with expiresIn 3600, the
    // token ends at 3,600,000 ms and is used as it is only while now is before 3,300,000.
    if (state.issuedAt + state.expiresIn * 1000 > System.currentTimeMillis() + EXPIRY_MARGIN_MS) {
      callback.onSuccess(state);
    } else {
      // The refreshed token goes to the same callback.
      backend.getAccessToken(new GetTokenRequest(state.refreshToken), callback);
    }
  }

  public void signInWithEmailLink(EmailLinkSignInRequest request, CallbackWrapper callback) {
    backend.emailLinkSignin(request, new SignInCallback(this, callback));
  }
}
