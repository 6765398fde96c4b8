/*
 * Identity-server calls that answer through a ResponseCallback; the ? super bounds let a callback
 * of a wider type take the result.
 */
package app.auth.rpc;

import com.google.android.gms.internal.firebase_auth_api.zzxq;
import com.google.android.gms.internal.firebase_auth_api.zzxu;

/** The identity server's calls; a null idToken signs in, a set one acts on that user. */
public interface AuthBackend {
  void resetPassword(ResetPasswordRequest request, ResponseCallback<? super ActionCodeResult> callback);

  void signUp(SignUpRequest request, ResponseCallback<? super zzxu> callback);

  void getOobConfirmationCode(ActionCodeRequest request, ResponseCallback<? super ActionCodeResult> callback);

  void verifyAssertion(String idToken, zzxq assertion, ResponseCallback<? super zzxu> callback);

  /**
   * AuthApiClient.withFreshToken calls this with the stored refresh token once the token state has
   * five minutes or less left.
   */
  void getAccessToken(GetTokenRequest request, ResponseCallback<? super zzxu> callback);

  void verifyPhoneNumber(String idToken, VerifyPhoneNumberRequest request, ResponseCallback<? super zzxu> callback);

  /**
   * AccountChangeCallback sends this with the fresh id token and passes the returned tokens to a
   * SignInCallback.
   */
  void setAccountInfo(SetAccountInfoRequest request, ResponseCallback<? super zzxu> callback);

  void getAccountInfo(String idToken, ResponseCallback<? super AccountInfo> callback);

  /**
   * Takes exactly ResponseCallback<Object>; DeleteUserCallback passes a CompleteCallback here.
   */
  void deleteAccount(String idToken, ResponseCallback<Object> callback);

  void emailLinkSignin(EmailLinkSignInRequest request, ResponseCallback<? super zzxu> callback);

  void finalizeMfaEnrollment(FinalizeMfaEnrollmentRequest request, ResponseCallback<? super zzxu> callback);

  void withdrawMfa(String idToken, String enrollmentId, ResponseCallback<? super zzxu> callback);
}
