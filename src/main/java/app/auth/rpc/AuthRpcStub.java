/*
 * Declares one abstract handler per auth request, each taking its request object and the
 * AuthCallback that receives the answer, and each allowed to throw RemoteException. The example
 * sends six of these via AuthRpcHandler; the field roles noted below come from how it fills the
 * requests.
 */
package app.auth.rpc;

import android.os.RemoteException;
import com.google.android.gms.internal.firebase_auth_api.*;

/** The 32 auth requests a handler serves; each answers through its AuthCallback. */
public abstract class AuthRpcStub {
  public abstract void handleConfirmPasswordReset(zzlu request, AuthCallback callback) throws RemoteException;
  public abstract void handleStartMfaSignIn(zznm request, AuthCallback callback) throws RemoteException;
  /**
   * In the example zzlw carries the email in iJqDOVoBKL and the password in CHaTrcchdD.
   */
  public abstract void handleCreateUserWithEmailAndPassword(zzlw request, AuthCallback callback) throws RemoteException;
  public abstract void handleSignInAnonymously(zzmy request, AuthCallback callback) throws RemoteException;
  /**
   * The example's zzmu holds a zzxd whose iJqDOVoBKL is the phone number; the answer's first
   * argument is used as session info.
   */
  public abstract void handleSendVerificationCode(zzmu request, AuthCallback callback) throws RemoteException;
  public abstract void handleGetProvidersForEmail(zzmg request, AuthCallback callback) throws RemoteException;
  public abstract void handleUnenrollMfa(zzno request, AuthCallback callback) throws RemoteException;
  public abstract void handleUnlinkFederatedCredential(zzns request, AuthCallback callback) throws RemoteException;
  public abstract void handleSendOobCode(zzms request, AuthCallback callback) throws RemoteException;
  public abstract void handleChangePassword(zzlq request, AuthCallback callback) throws RemoteException;
  public abstract void handleLinkEmailAuthCredential(zzmi request, AuthCallback callback) throws RemoteException;
  /**
   * In the example zzly's iJqDOVoBKL holds the id token of the account to delete.
   */
  public abstract void handleDeleteUser(zzly request, AuthCallback callback) throws RemoteException;
  public abstract void handleVerifyCustomToken(zznc request, AuthCallback callback) throws RemoteException;
  /**
   * Takes zzls, a different request type from handleSignInWithPhoneNumber's zzni; do not swap the
   * two.
   */
  public abstract void handleSignInWithPhone(zzls request, AuthCallback callback) throws RemoteException;
  /**
   * In the example zznu takes the id token in CHaTrcchdD and a UserProfileChangeRequest in
   * iJqDOVoBKL.
   */
  public abstract void handleUpdateProfile(zznu request, AuthCallback callback) throws RemoteException;
  public abstract void handleStartMfaEnrollment(zznk request, AuthCallback callback) throws RemoteException;
  public abstract void handleVerifyBeforeUpdateEmail(zznw request, AuthCallback callback) throws RemoteException;
  public abstract void handleSignInWithCustomToken(zzna request, AuthCallback callback) throws RemoteException;
  public abstract void handleGetAccountInfo(zzme request, AuthCallback callback) throws RemoteException;
  public abstract void handleFinalizeMfaEnrollment(zzma request, AuthCallback callback) throws RemoteException;
  public abstract void handleReload(zzmo request, AuthCallback callback) throws RemoteException;
  public abstract void handleSendEmailVerification(zzmq request, AuthCallback callback) throws RemoteException;
  public abstract void handleSetFirebaseUiVersion(zzmw request, AuthCallback callback) throws RemoteException;
  public abstract void handleLinkFederatedCredential(zzmk request, AuthCallback callback) throws RemoteException;
  public abstract void handleLinkPhoneAuthCredential(zzmm request, AuthCallback callback) throws RemoteException;
  /**
   * The example passes a PhoneAuthCredential built from the session info and the texted code in
   * zzni's iJqDOVoBKL; the first answer argument is a zzxu.
   */
  public abstract void handleSignInWithPhoneNumber(zzni request, AuthCallback callback) throws RemoteException;
  public abstract void handleFinalizeMfaSignIn(zzmc request, AuthCallback callback) throws RemoteException;
  public abstract void handleChangeEmail(zzlo request, AuthCallback callback) throws RemoteException;
  /**
   * zzne uses the same two fields as zzlw, email in iJqDOVoBKL and password in CHaTrcchdD; the
   * example reuses one instance with a changed password.
   */
  public abstract void handleVerifyPassword(zzne request, AuthCallback callback) throws RemoteException;
  public abstract void handleCreateAuthUri(zznq request, AuthCallback callback) throws RemoteException;
  public abstract void handleFetchSignInMethods(zzlm request, AuthCallback callback) throws RemoteException;
  public abstract void handleSignInWithEmail(zzng request, AuthCallback callback) throws RemoteException;
}
