/*
 * Translates auth RPC calls, each a request object plus an AuthCallback, into calls on an
 * HTTP-backed AuthApiClient. A handler checks its inputs with checkNotNull and checkNotEmpty, and
 * most then wrap the callback in a CallbackWrapper. The work then goes one of three ways: straight
 * to a backend method, through authClient.withFreshToken for operations tied to an existing ID
 * token, or to RequestHelper.sendRequest against a named endpoint path. The phone verification and
 * MFA start handlers share SessionCache, keyed by phone number, so a repeated request can be
 * answered from a pending session instead of sending another. A few handlers write the tenant ID
 * or the FirebaseUI flag into the backend's RequestConfig object rather than into the single
 * request.
 */
package app.auth.rpc;

import static app.auth.rpc.Checks.checkNotEmpty;
import static app.auth.rpc.Checks.checkNotNull;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.internal.firebase_auth_api.zzlm;
import com.google.android.gms.internal.firebase_auth_api.zzlo;
import com.google.android.gms.internal.firebase_auth_api.zzlq;
import com.google.android.gms.internal.firebase_auth_api.zzls;
import com.google.android.gms.internal.firebase_auth_api.zzlu;
import com.google.android.gms.internal.firebase_auth_api.zzlw;
import com.google.android.gms.internal.firebase_auth_api.zzly;
import com.google.android.gms.internal.firebase_auth_api.zzma;
import com.google.android.gms.internal.firebase_auth_api.zzmc;
import com.google.android.gms.internal.firebase_auth_api.zzme;
import com.google.android.gms.internal.firebase_auth_api.zzmg;
import com.google.android.gms.internal.firebase_auth_api.zzmi;
import com.google.android.gms.internal.firebase_auth_api.zzmk;
import com.google.android.gms.internal.firebase_auth_api.zzmm;
import com.google.android.gms.internal.firebase_auth_api.zzmo;
import com.google.android.gms.internal.firebase_auth_api.zzmq;
import com.google.android.gms.internal.firebase_auth_api.zzms;
import com.google.android.gms.internal.firebase_auth_api.zzmu;
import com.google.android.gms.internal.firebase_auth_api.zzmw;
import com.google.android.gms.internal.firebase_auth_api.zzmy;
import com.google.android.gms.internal.firebase_auth_api.zzna;
import com.google.android.gms.internal.firebase_auth_api.zznc;
import com.google.android.gms.internal.firebase_auth_api.zzne;
import com.google.android.gms.internal.firebase_auth_api.zzng;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zznk;
import com.google.android.gms.internal.firebase_auth_api.zznm;
import com.google.android.gms.internal.firebase_auth_api.zzno;
import com.google.android.gms.internal.firebase_auth_api.zznq;
import com.google.android.gms.internal.firebase_auth_api.zzns;
import com.google.android.gms.internal.firebase_auth_api.zznu;
import com.google.android.gms.internal.firebase_auth_api.zznw;
import com.google.android.gms.internal.firebase_auth_api.zzvv;
import com.google.android.gms.internal.firebase_auth_api.zzxd;
import com.google.android.gms.internal.firebase_auth_api.zzxq;
import com.google.android.gms.internal.firebase_auth_api.zzxu;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.UserProfileChangeRequest;

/**
 * Fallback handler that serves Firebase Auth requests through the HTTP backend.
 */
public final class AuthRpcHandler extends AuthRpcStub {

  /**
   * Shared by every handler. Its tag is the Android log tag, and format prefixes messages with the
   * fallback marker. It is also handed to each CallbackWrapper, so replies and errors are logged
   * under the same tag.
   */
  public static final TaggedLogger logger = new TaggedLogger("FirebaseAuth", "FirebaseAuthFallback:");

  /**
   * Built once in the constructor around an HttpAuthBackend. Handlers reach the backend through
   * authClient.backend and cast it to HttpAuthBackend when they need endpoints or RequestConfig.
   * Those casts hold only because the constructor installs that type.
   */
  public final AuthApiClient authClient;
  /**
   * Records pending phone sessions by phone number and supplies the app hash. It is shared by
   * handleSendVerificationCode, handleStartMfaSignIn and handleStartMfaEnrollment.
   */
  public final SessionCache sessionCache;

  /**
   * Fails fast on a null context or an empty API key before any client exists. The backend gets
   * the context, the key and the process-wide ClientRegistry. The SessionCache also keeps the
   * context.
   */
  public AuthRpcHandler(Context context, String apiKey) {
    checkNotNull(context);

    ClientRegistry clientRegistry = ClientRegistry.getInstance();
    checkNotEmpty(apiKey);
    HttpAuthBackend authBackend = new HttpAuthBackend(context, apiKey, clientRegistry);
    this.authClient = new AuthApiClient(authBackend);
    this.sessionCache = new SessionCache(context);
  }

  /**
   * Requires both a positive timeout and the flag. For example, a timeout of 0 with the flag true,
   * or 60000 with the flag false, both return false and log a warning. Callers attach an
   * AppHashHolder to the outgoing request only on true.
   */
  public static boolean shouldAppendAppHash(long timeoutInMillis, boolean appHashEnabled) {
    if (timeoutInMillis > 0L && appHashEnabled) {
      return true;
    }
    Log.w(logger.tag, logger.format("App hash will not be appended to the request."));
    return false;
  }

  /**
   * Sends the code and the new password through backend.resetPassword, and
   * ConfirmPasswordResetCallback relays the reply to the wrapper. Only the code and password must
   * be non-empty; tenantId is passed through as is and may be null.
   */
  @Override
  public final void handleConfirmPasswordReset(zzlu request, AuthCallback callback) throws RemoteException {
    checkNotNull(request);
    checkNotEmpty(request.iJqDOVoBKL);
    checkNotEmpty(request.CHaTrcchdD);
    checkNotNull(callback);

    String code = request.iJqDOVoBKL;
    String newPassword = request.CHaTrcchdD;
    String tenantId = request.xTz1XgAZYF;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(code);
    checkNotEmpty(newPassword);
    checkNotNull(callbackWrapper);
    ResetPasswordRequest resetRequest = new ResetPasswordRequest(code, newPassword, tenantId);
    authClient.backend.resetPassword(resetRequest, new ConfirmPasswordResetCallback(callbackWrapper));
  }

  /**
   * Starts phone MFA sign-in, and may answer from an already pending session for the same number
   * instead of contacting the server.
   */
  @Override
  public final void handleStartMfaSignIn(zznm request, AuthCallback callback) throws RemoteException {
    checkNotNull(request);
    checkNotNull(callback);
    // The phone number inside iJqDOVoBKL is the SessionCache key for the reuse check that follows.
    String phoneNumber = request.iJqDOVoBKL.getPhoneNumber();

    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    // If a session for this number is pending and cbo849rQRE is false, the cached session answers
    // the wrapper and the method returns without a request. If cbo849rQRE is true, the old entry
    // is dropped and a fresh request is sent below.
    if (sessionCache.containsSession(phoneNumber)) {
      if (!request.cbo849rQRE) {
        sessionCache.replySession(callbackWrapper, phoneNumber);
        return;
      }

      sessionCache.removeSession(phoneNumber);
    }

    // The timeout and the flag feed shouldAppendAppHash, and are also stored with the session
    // below.
    long timeoutInMillis = request.PixTCT7rw0;
    boolean appHashEnabled = request.zGeMTZxMDp;

    String pendingCredential = request.CHaTrcchdD;
    String uid = request.iJqDOVoBKL.getUid();
    String requestPhoneNumber = request.iJqDOVoBKL.getPhoneNumber();
    // This re-reads the number from the same credential and enforces non-empty only here, after
    // the cache lookup has already used it.
    checkNotEmpty(requestPhoneNumber);
    StartMfaSignInRequest signInRequest =
        new StartMfaSignInRequest(
            pendingCredential,
            uid,
            requestPhoneNumber,
            request.xTz1XgAZYF,
            request.aHVKYsdrfR,
            request.yZOog1gSsw);
    // The app hash from SessionCache goes into the request body only when the timeout is positive
    // and the flag is set.
    if (shouldAppendAppHash(timeoutInMillis, appHashEnabled)) {
      signInRequest.appHash = new AppHashHolder(sessionCache.getAppHash());
    }

    // The session is registered before the request goes out. A second call for this number that
    // arrives before the reply therefore finds it in the cache and takes the reuse or replace path
    // above.
    sessionCache.putSession(phoneNumber, callbackWrapper, timeoutInMillis, appHashEnabled);
    // SessionCallback ties the eventual reply to this number's cache entry, and
    // StartMfaSignInCallback adapts the start response to it.
    SessionCallback sessionCallback = new SessionCallback(sessionCache, callbackWrapper, phoneNumber);
    checkNotNull(signInRequest);
    checkNotNull(sessionCallback);
    StartMfaSignInCallback startCallback = new StartMfaSignInCallback(sessionCallback);
    HttpAuthBackend httpBackend = (HttpAuthBackend) authClient.backend;
    checkNotNull(startCallback);
    // A non-empty tenant ID is written into the backend's RequestConfig object, not the request.
    // An empty or null one leaves any value already stored there unchanged.
    if (!TextUtils.isEmpty(signInRequest.tenantId)) {
      httpBackend.getRequestConfig().tenantId = signInRequest.tenantId;
    }
    // Posts to /mfaSignIn:start on the MFA endpoint, with the URL built from the backend's
    // endpointConfig. The body is parsed as StartMfaSignInResponse.
    Endpoint endpoint = httpBackend.mfaEndpoint;
    RequestHelper.sendRequest(
        endpoint.buildUrl("/mfaSignIn:start", httpBackend.endpointConfig),
        signInRequest,
        startCallback,
        StartMfaSignInResponse.class,
        endpoint.client);
  }

  /**
   * Email and password must be non-empty, while tenantId may be null. The request goes to
   * backend.signUp, and SignUpCallback, which also receives authClient, handles the reply.
   */
  @Override
  public final void handleCreateUserWithEmailAndPassword(zzlw request, AuthCallback callback) {
    checkNotNull(request);
    checkNotEmpty(request.iJqDOVoBKL);
    checkNotEmpty(request.CHaTrcchdD);
    checkNotNull(callback);

    String email = request.iJqDOVoBKL;
    String password = request.CHaTrcchdD;
    String tenantId = request.xTz1XgAZYF;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(email);
    checkNotEmpty(password);
    checkNotNull(callbackWrapper);
    SignUpRequest signUpRequest = new SignUpRequest(email, password, tenantId);
    authClient.backend.signUp(signUpRequest, new SignUpCallback(authClient, callbackWrapper));
  }

  /**
   * Uses the single-argument SignUpRequest carrying only the tenant ID, which is not checked and
   * may be null or empty. It goes through the same backend.signUp as email sign-up, but
   * SignInAnonymouslyCallback handles the result.
   */
  @Override
  public final void handleSignInAnonymously(zzmy request, AuthCallback callback) {
    checkNotNull(request);
    checkNotNull(callback);

    String tenantId = request.iJqDOVoBKL;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotNull(callbackWrapper);
    SignUpRequest signUpRequest = new SignUpRequest(tenantId);
    authClient.backend.signUp(signUpRequest, new SignInAnonymouslyCallback(authClient, callbackWrapper));
  }

  /**
   * Follows the same session flow as handleStartMfaSignIn, but the caller's zzxd object itself
   * becomes the HTTP body sent to /sendVerificationCode on the identity endpoint.
   */
  @Override
  public final void handleSendVerificationCode(zzmu request, AuthCallback callback) throws RemoteException {
    checkNotNull(callback);
    checkNotNull(request);

    // Because this object is sent as is, the app hash below is written into it in place, and the
    // caller's object is modified.
    zzxd sendVerificationCodeRequest = request.iJqDOVoBKL;
    checkNotNull(sendVerificationCodeRequest);

    String phoneNumber = sendVerificationCodeRequest.iJqDOVoBKL;

    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    // Reuse or replace: a pending session for this number answers from the cache unless xTz1XgAZYF
    // is true. When it is true, the entry is discarded and a new code request is sent.
    if (sessionCache.containsSession(phoneNumber)) {
      if (!sendVerificationCodeRequest.xTz1XgAZYF) {
        sessionCache.replySession(callbackWrapper, phoneNumber);
        return;
      }

      sessionCache.removeSession(phoneNumber);
    }

    // CHaTrcchdD supplies the timeout and yZOog1gSsw the flag; both are also stored with the
    // session.
    long timeoutInMillis = sendVerificationCodeRequest.CHaTrcchdD;
    boolean appHashEnabled = sendVerificationCodeRequest.yZOog1gSsw;

    if (shouldAppendAppHash(timeoutInMillis, appHashEnabled)) {
      sendVerificationCodeRequest.zGeMTZxMDp = new AppHashHolder(sessionCache.getAppHash());
    }

    // Registering before sending lets duplicate calls that arrive while the request is in flight
    // be served from the cache.
    sessionCache.putSession(phoneNumber, callbackWrapper, timeoutInMillis, appHashEnabled);
    SessionCallback sessionCallback = new SessionCallback(sessionCache, callbackWrapper, phoneNumber);
    // The phone number's emptiness is enforced only here, after the cache has already been
    // consulted with it.
    checkNotEmpty(sendVerificationCodeRequest.iJqDOVoBKL);
    checkNotNull(sessionCallback);
    SendVerificationCodeCallback sendCallback = new SendVerificationCodeCallback(sessionCallback);
    HttpAuthBackend httpBackend = (HttpAuthBackend) authClient.backend;
    checkNotNull(sendCallback);
    // PixTCT7rw0 acts as the tenant ID. Only a non-empty value overwrites the field on the
    // backend's RequestConfig.
    if (!TextUtils.isEmpty(sendVerificationCodeRequest.PixTCT7rw0)) {
      httpBackend.getRequestConfig().tenantId = sendVerificationCodeRequest.PixTCT7rw0;
    }
    Endpoint endpoint = httpBackend.identityEndpoint;
    RequestHelper.sendRequest(
        endpoint.buildUrl("/sendVerificationCode", httpBackend.endpointConfig),
        sendVerificationCodeRequest,
        sendCallback,
        SendVerificationCodeResponse.class,
        endpoint.client);
  }

  /**
   * Posts the email and the optional continue URI to /createAuthUri on the identity endpoint. The
   * reply is parsed as zzvv and handed to CreateAuthUriResultCallback.
   */
  @Override
  public final void handleGetProvidersForEmail(zzmg request, AuthCallback callback) {
    checkNotNull(request);
    checkNotEmpty(request.iJqDOVoBKL);

    String email = request.iJqDOVoBKL;
    String continueUri = request.CHaTrcchdD;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(email);
    checkNotNull(callbackWrapper);
    CreateAuthUriRequest createAuthUriRequest = new CreateAuthUriRequest(email, continueUri);
    CreateAuthUriResultCallback resultCallback = new CreateAuthUriResultCallback(callbackWrapper);
    HttpAuthBackend httpBackend = (HttpAuthBackend) authClient.backend;
    checkNotNull(createAuthUriRequest);
    checkNotNull(resultCallback);
    Endpoint endpoint = httpBackend.identityEndpoint;
    RequestHelper.sendRequest(
        endpoint.buildUrl("/createAuthUri", httpBackend.endpointConfig),
        createAuthUriRequest,
        resultCallback,
        zzvv.class,
        endpoint.client);
  }

  /**
   * Both the ID token and the enrollment ID must be non-empty. The token goes to
   * authClient.withFreshToken, together with an UnenrollMfaCallback that holds the enrollment ID
   * and authClient.
   */
  @Override
  public final void handleUnenrollMfa(zzno request, AuthCallback callback) throws RemoteException {
    checkNotNull(request);
    checkNotNull(callback);

    String idToken = request.iJqDOVoBKL;
    String enrollmentId = request.CHaTrcchdD;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(idToken);
    checkNotEmpty(enrollmentId);
    checkNotNull(callbackWrapper);
    authClient.withFreshToken(idToken, new UnenrollMfaCallback(authClient, enrollmentId, callbackWrapper));
  }

  /**
   * Provider and ID token must both be non-empty. The token goes through withFreshToken, and
   * UnlinkProviderCallback carries the provider name to act on.
   */
  @Override
  public final void handleUnlinkFederatedCredential(zzns request, AuthCallback callback) {
    checkNotNull(request);
    checkNotEmpty(request.iJqDOVoBKL);
    checkNotEmpty(request.CHaTrcchdD);
    checkNotNull(callback);

    String provider = request.iJqDOVoBKL;
    String idToken = request.CHaTrcchdD;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(provider);
    checkNotEmpty(idToken);
    checkNotNull(callbackWrapper);
    authClient.withFreshToken(idToken, new UnlinkProviderCallback(authClient, provider, callbackWrapper));
  }

  /**
   * Builds an ActionCodeRequest whose constructor argument comes from settings.zza(), then fills
   * in email, settings and tenant ID. It sends the request to backend.getOobConfirmationCode, and
   * SendOobCodeCallback handles the reply.
   */
  @Override
  public final void handleSendOobCode(zzms request, AuthCallback callback) throws RemoteException {
    checkNotNull(request);
    checkNotEmpty(request.iJqDOVoBKL);
    checkNotNull(callback);

    String email = request.iJqDOVoBKL;
    ActionCodeSettings settings = request.CHaTrcchdD;
    String tenantId = request.xTz1XgAZYF;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(email);
    checkNotNull(callbackWrapper);
    ActionCodeRequest actionCodeRequest = new ActionCodeRequest(settings.zza());
    actionCodeRequest.email = email;
    checkNotNull(settings);
    actionCodeRequest.actionCodeSettings = settings;
    actionCodeRequest.tenantId = tenantId;
    authClient.backend.getOobConfirmationCode(actionCodeRequest, new SendOobCodeCallback(callbackWrapper));
  }

  /**
   * Token-bound: withFreshToken receives the ID token and a ChangePasswordCallback holding the new
   * password. Both strings must be non-empty.
   */
  @Override
  public final void handleChangePassword(zzlq request, AuthCallback callback) {
    checkNotNull(request);
    checkNotEmpty(request.iJqDOVoBKL);
    checkNotEmpty(request.CHaTrcchdD);
    checkNotNull(callback);

    String idToken = request.iJqDOVoBKL;
    String password = request.CHaTrcchdD;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(idToken);
    checkNotEmpty(password);
    checkNotNull(callbackWrapper);
    authClient.withFreshToken(idToken, new ChangePasswordCallback(authClient, password, callbackWrapper));
  }

  /**
   * All three strings must be non-empty. Here xTz1XgAZYF is the ID token handed to withFreshToken,
   * while email and password ride in LinkEmailCallback.
   */
  @Override
  public final void handleLinkEmailAuthCredential(zzmi request, AuthCallback callback) {
    checkNotNull(request);
    checkNotEmpty(request.iJqDOVoBKL);
    checkNotEmpty(request.CHaTrcchdD);
    checkNotEmpty(request.xTz1XgAZYF);
    checkNotNull(callback);

    String email = request.iJqDOVoBKL;
    String password = request.CHaTrcchdD;
    String idToken = request.xTz1XgAZYF;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(email);
    checkNotEmpty(password);
    checkNotEmpty(idToken);
    checkNotNull(callbackWrapper);
    authClient.withFreshToken(idToken, new LinkEmailCallback(authClient, email, password, callbackWrapper));
  }

  /**
   * Only the ID token is required. DeleteUserCallback runs through withFreshToken with authClient
   * and the wrapper.
   */
  @Override
  public final void handleDeleteUser(zzly request, AuthCallback callback) throws RemoteException {
    checkNotNull(request);
    checkNotEmpty(request.iJqDOVoBKL);
    checkNotNull(callback);

    String idToken = request.iJqDOVoBKL;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(idToken);
    checkNotNull(callbackWrapper);
    authClient.withFreshToken(idToken, new DeleteUserCallback(authClient, callbackWrapper));
  }

  /**
   * Only iJqDOVoBKL must be non-empty; CHaTrcchdD goes into VerifyCustomTokenRequest unchecked.
   * The request is posted to /verifyCustomToken on the identity endpoint, and the body is parsed
   * as zzxu for CustomTokenCallback.
   */
  @Override
  public final void handleVerifyCustomToken(zznc request, AuthCallback callback) {
    checkNotNull(request);
    checkNotEmpty(request.iJqDOVoBKL);
    checkNotNull(callback);

    VerifyCustomTokenRequest tokenRequest = new VerifyCustomTokenRequest(request.iJqDOVoBKL, request.CHaTrcchdD);
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotNull(tokenRequest);
    checkNotNull(callbackWrapper);
    CustomTokenCallback tokenCallback = new CustomTokenCallback(authClient, callbackWrapper);
    HttpAuthBackend httpBackend = (HttpAuthBackend) authClient.backend;
    checkNotNull(tokenCallback);
    Endpoint endpoint = httpBackend.identityEndpoint;
    RequestHelper.sendRequest(
        endpoint.buildUrl("/verifyCustomToken", httpBackend.endpointConfig),
        tokenRequest,
        tokenCallback,
        zzxu.class,
        endpoint.client);
  }

  /**
   * Calls backend.resetPassword with a null new password, so only the code and tenant ID are sent.
   * The reply goes to CheckActionCodeCallback rather than ConfirmPasswordResetCallback.
   */
  @Override
  public final void handleSignInWithPhone(zzls request, AuthCallback callback) throws RemoteException {
    checkNotNull(request);
    checkNotEmpty(request.iJqDOVoBKL);
    checkNotNull(callback);

    String code = request.iJqDOVoBKL;
    String tenantId = request.CHaTrcchdD;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(code);
    checkNotNull(callbackWrapper);
    ResetPasswordRequest resetRequest = new ResetPasswordRequest(code, null, tenantId);
    authClient.backend.resetPassword(resetRequest, new CheckActionCodeCallback(callbackWrapper));
  }

  /**
   * Field roles differ from most handlers: CHaTrcchdD is the ID token and iJqDOVoBKL the
   * UserProfileChangeRequest. Both are required, and UpdateProfileCallback carries the profile
   * change through withFreshToken.
   */
  @Override
  public final void handleUpdateProfile(zznu request, AuthCallback callback) {
    checkNotNull(request);
    checkNotEmpty(request.CHaTrcchdD);
    checkNotNull(request.iJqDOVoBKL);
    checkNotNull(callback);

    String idToken = request.CHaTrcchdD;
    UserProfileChangeRequest profileRequest = request.iJqDOVoBKL;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(idToken);
    checkNotNull(profileRequest);
    checkNotNull(callbackWrapper);
    authClient.withFreshToken(idToken, new UpdateProfileCallback(authClient, profileRequest, callbackWrapper));
  }

  /**
   * Same pending-session reuse as handleStartMfaSignIn, keyed here by the phone number in
   * CHaTrcchdD, and ending in a post to /mfaEnrollment:start.
   */
  @Override
  public final void handleStartMfaEnrollment(zznk request, AuthCallback callback) throws RemoteException {
    checkNotNull(request);
    checkNotNull(callback);

    String phoneNumber = request.CHaTrcchdD;

    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    // A pending session for this number is replied from the cache unless cbo849rQRE is true, which
    // drops it and sends a new enrollment start.
    if (sessionCache.containsSession(phoneNumber)) {
      if (!request.cbo849rQRE) {
        sessionCache.replySession(callbackWrapper, phoneNumber);
        return;
      }

      sessionCache.removeSession(phoneNumber);
    }

    long timeoutInMillis = request.PixTCT7rw0;
    boolean appHashEnabled = request.zGeMTZxMDp;

    String requestPhoneNumber = request.CHaTrcchdD;
    checkNotEmpty(requestPhoneNumber);
    // iJqDOVoBKL is passed as the first constructor argument without a check here. Only the phone
    // number is verified non-empty.
    StartMfaEnrollmentRequest enrollRequest =
        new StartMfaEnrollmentRequest(
            request.iJqDOVoBKL,
            requestPhoneNumber,
            request.xTz1XgAZYF,
            request.aHVKYsdrfR,
            request.yZOog1gSsw);
    if (shouldAppendAppHash(timeoutInMillis, appHashEnabled)) {
      enrollRequest.appHash = new AppHashHolder(sessionCache.getAppHash());
    }

    // Registering before the request keeps concurrent duplicate starts for this number on the
    // cached path.
    sessionCache.putSession(phoneNumber, callbackWrapper, timeoutInMillis, appHashEnabled);
    SessionCallback sessionCallback = new SessionCallback(sessionCache, callbackWrapper, phoneNumber);
    checkNotNull(enrollRequest);
    checkNotNull(sessionCallback);
    StartMfaEnrollmentCallback enrollCallback = new StartMfaEnrollmentCallback(sessionCallback);
    HttpAuthBackend httpBackend = (HttpAuthBackend) authClient.backend;
    checkNotNull(enrollCallback);
    // As in the sign-in start, a non-empty tenant ID is written into the backend's RequestConfig
    // before the request is sent.
    if (!TextUtils.isEmpty(enrollRequest.tenantId)) {
      httpBackend.getRequestConfig().tenantId = enrollRequest.tenantId;
    }
    Endpoint endpoint = httpBackend.mfaEndpoint;
    RequestHelper.sendRequest(
        endpoint.buildUrl("/mfaEnrollment:start", httpBackend.endpointConfig),
        enrollRequest,
        enrollCallback,
        StartMfaEnrollmentResponse.class,
        endpoint.client);
  }

  /**
   * Uses the three-argument ActionCodeRequest built from settings, ID token and new email, all
   * checked first. The request goes to getOobConfirmationCode, and OobCodeCallback handles the
   * reply.
   */
  @Override
  public final void handleVerifyBeforeUpdateEmail(zznw request, AuthCallback callback) {
    checkNotNull(request);
    ActionCodeSettings settings = request.xTz1XgAZYF;
    String email = request.iJqDOVoBKL;
    String idToken = request.CHaTrcchdD;

    checkNotEmpty(email);
    checkNotEmpty(idToken);
    checkNotNull(settings);

    ActionCodeRequest actionCodeRequest = new ActionCodeRequest(settings, idToken, email);

    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotNull(actionCodeRequest);
    checkNotNull(callbackWrapper);
    authClient.backend.getOobConfirmationCode(actionCodeRequest, new OobCodeCallback(callbackWrapper));
  }

  /**
   * Sets o55n0IUrIO to true on the caller's zzxq before sending it, so the passed object is
   * changed in place. verifyAssertion gets null as its first argument and VerifyAssertionCallback
   * for the reply.
   */
  @Override
  public final void handleSignInWithCustomToken(zzna request, AuthCallback callback) {
    checkNotNull(request);
    checkNotNull(request.iJqDOVoBKL);
    checkNotNull(callback);

    zzxq assertion = request.iJqDOVoBKL;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotNull(assertion);
    checkNotNull(callbackWrapper);
    assertion.o55n0IUrIO = true;
    authClient.backend.verifyAssertion(null, assertion, new VerifyAssertionCallback(authClient, callbackWrapper));
  }

  /**
   * Sends the refresh token from iJqDOVoBKL to backend.getAccessToken inside a GetTokenRequest.
   * AccessTokenCallback gets only the wrapper, not authClient.
   */
  @Override
  public final void handleGetAccountInfo(zzme request, AuthCallback callback) {
    checkNotNull(request);
    checkNotNull(callback);
    checkNotEmpty(request.iJqDOVoBKL);

    String refreshToken = request.iJqDOVoBKL;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(refreshToken);
    checkNotNull(callbackWrapper);
    GetTokenRequest tokenRequest = new GetTokenRequest(refreshToken);
    authClient.backend.getAccessToken(tokenRequest, new AccessTokenCallback(callbackWrapper));
  }

  /**
   * The session info and SMS code both come from the credential in iJqDOVoBKL and must be
   * non-empty. CHaTrcchdD is used twice, as the ID token inside the request and as the token given
   * to withFreshToken, and is not itself checked.
   */
  @Override
  public final void handleFinalizeMfaEnrollment(zzma request, AuthCallback callback) throws RemoteException {
    checkNotNull(request);
    checkNotNull(callback);

    String idToken = request.CHaTrcchdD;
    String sessionInfo = request.iJqDOVoBKL.zzg();
    String smsCode = request.iJqDOVoBKL.getSmsCode();
    String displayName = request.xTz1XgAZYF;
    checkNotEmpty(smsCode);
    checkNotEmpty(sessionInfo);
    FinalizeMfaEnrollmentRequest finalizeRequest =
        new FinalizeMfaEnrollmentRequest(idToken, sessionInfo, smsCode, displayName);
    String tokenForRefresh = request.CHaTrcchdD;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotNull(finalizeRequest);
    checkNotNull(callbackWrapper);
    authClient.withFreshToken(
        tokenForRefresh, new FinalizeMfaEnrollmentCallback(authClient, finalizeRequest, callbackWrapper));
  }

  /**
   * Only the ID token is required; ReloadCallback runs through withFreshToken.
   */
  @Override
  public final void handleReload(zzmo request, AuthCallback callback) throws RemoteException {
    checkNotNull(request);
    checkNotEmpty(request.iJqDOVoBKL);
    checkNotNull(callback);

    String idToken = request.iJqDOVoBKL;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(idToken);
    checkNotNull(callbackWrapper);
    authClient.withFreshToken(idToken, new ReloadCallback(authClient, callbackWrapper));
  }

  /**
   * Builds an ActionCodeRequest with constructor argument 4 and the ID token. The settings are
   * optional: when null, the request goes out without actionCodeSettings.
   */
  @Override
  public final void handleSendEmailVerification(zzmq request, AuthCallback callback) throws RemoteException {
    checkNotNull(request);
    checkNotEmpty(request.iJqDOVoBKL);
    checkNotNull(callback);

    String idToken = request.iJqDOVoBKL;
    ActionCodeSettings settings = request.CHaTrcchdD;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(idToken);
    checkNotNull(callbackWrapper);
    ActionCodeRequest actionCodeRequest = new ActionCodeRequest(4);
    actionCodeRequest.idToken = idToken;
    if (settings != null) {
      checkNotNull(settings);
      actionCodeRequest.actionCodeSettings = settings;
    }
    checkNotNull(actionCodeRequest);
    authClient.backend.getOobConfirmationCode(actionCodeRequest, new OobCodeCallback(callbackWrapper));
  }

  /**
   * Makes no network call. It sets usesFirebaseUi on the backend's RequestConfig to whether the
   * version string is non-empty, so null or "" gives false and any other text gives true, then
   * completes the callback.
   */
  @Override
  public final void handleSetFirebaseUiVersion(zzmw request, AuthCallback callback) throws RemoteException {
    checkNotNull(request);
    checkNotNull(callback);

    String version = request.iJqDOVoBKL;
    checkNotNull(logger);
    HttpAuthBackend httpBackend = (HttpAuthBackend) authClient.backend;
    RequestConfig requestConfig = httpBackend.getRequestConfig();
    requestConfig.usesFirebaseUi = !TextUtils.isEmpty(version);
    try {
      // A RemoteException from onComplete is logged here rather than propagated, so the flag
      // change stays in effect even if the caller cannot be reached.
      callback.onComplete();
    } catch (RemoteException e) {
      Log.e(logger.tag, logger.format("RemoteException when setting FirebaseUI Version"), e);
    }
  }

  /**
   * The ID token must be non-empty and the zzxq assertion non-null. LinkFederatedCallback carries
   * the assertion through withFreshToken.
   */
  @Override
  public final void handleLinkFederatedCredential(zzmk request, AuthCallback callback) {
    checkNotNull(request);
    checkNotEmpty(request.iJqDOVoBKL);
    checkNotNull(request.CHaTrcchdD);
    checkNotNull(callback);

    String idToken = request.iJqDOVoBKL;
    zzxq assertion = request.CHaTrcchdD;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(idToken);
    checkNotNull(assertion);
    checkNotNull(callbackWrapper);
    authClient.withFreshToken(idToken, new LinkFederatedCallback(authClient, assertion, callbackWrapper));
  }

  /**
   * The credential is converted with RequestHelper.toVerifyPhoneNumberRequest before the token
   * step. LinkPhoneCallback then carries the converted request through withFreshToken for the
   * checked ID token.
   */
  @Override
  public final void handleLinkPhoneAuthCredential(zzmm request, AuthCallback callback) throws RemoteException {
    checkNotNull(callback);
    checkNotNull(request);
    PhoneAuthCredential credential = request.CHaTrcchdD;
    checkNotNull(credential);
    String idToken = request.iJqDOVoBKL;
    checkNotEmpty(idToken);
    VerifyPhoneNumberRequest verifyRequest = RequestHelper.toVerifyPhoneNumberRequest(credential);
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotNull(verifyRequest);
    checkNotNull(callbackWrapper);
    authClient.withFreshToken(idToken, new LinkPhoneCallback(authClient, verifyRequest, callbackWrapper));
  }

  /**
   * No ID token is involved: the converted credential goes straight to backend.verifyPhoneNumber
   * with a null first argument, and PhoneSignInCallback handles the reply.
   */
  @Override
  public final void handleSignInWithPhoneNumber(zzni request, AuthCallback callback) throws RemoteException {
    checkNotNull(callback);
    checkNotNull(request);
    PhoneAuthCredential credential = request.iJqDOVoBKL;
    checkNotNull(credential);
    VerifyPhoneNumberRequest verifyRequest = RequestHelper.toVerifyPhoneNumberRequest(credential);
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotNull(verifyRequest);
    checkNotNull(callbackWrapper);
    authClient.backend.verifyPhoneNumber(null, verifyRequest, new PhoneSignInCallback(authClient, callbackWrapper));
  }

  /**
   * The session info and SMS code come from the credential in iJqDOVoBKL, and the pending
   * credential from CHaTrcchdD unchecked. The request is posted to /mfaSignIn:finalize on the MFA
   * endpoint. Unlike the start handlers, this one writes no tenant ID into RequestConfig.
   */
  @Override
  public final void handleFinalizeMfaSignIn(zzmc request, AuthCallback callback) throws RemoteException {
    checkNotNull(request);
    checkNotNull(callback);

    String pendingCredential = request.CHaTrcchdD;
    String sessionInfo = request.iJqDOVoBKL.zzg();
    String smsCode = request.iJqDOVoBKL.getSmsCode();
    checkNotEmpty(smsCode);
    checkNotEmpty(sessionInfo);
    FinalizeMfaSignInRequest finalizeRequest = new FinalizeMfaSignInRequest(pendingCredential, sessionInfo, smsCode);
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotNull(finalizeRequest);
    checkNotNull(callbackWrapper);
    FinalizeMfaSignInCallback finalizeCallback = new FinalizeMfaSignInCallback(authClient, callbackWrapper);
    HttpAuthBackend httpBackend = (HttpAuthBackend) authClient.backend;
    checkNotNull(finalizeCallback);
    Endpoint endpoint = httpBackend.mfaEndpoint;
    RequestHelper.sendRequest(
        endpoint.buildUrl("/mfaSignIn:finalize", httpBackend.endpointConfig),
        finalizeRequest,
        finalizeCallback,
        FinalizeMfaSignInResponse.class,
        endpoint.client);
  }

  /**
   * The ID token and the new email must be non-empty. ChangeEmailCallback holds the email and runs
   * through withFreshToken.
   */
  @Override
  public final void handleChangeEmail(zzlo request, AuthCallback callback) {
    checkNotNull(request);
    checkNotEmpty(request.iJqDOVoBKL);
    checkNotEmpty(request.CHaTrcchdD);
    checkNotNull(callback);

    String idToken = request.iJqDOVoBKL;
    String email = request.CHaTrcchdD;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(idToken);
    checkNotEmpty(email);
    checkNotNull(callbackWrapper);
    authClient.withFreshToken(idToken, new ChangeEmailCallback(authClient, email, callbackWrapper));
  }

  /**
   * Email and password must be non-empty, and tenantId may be null. The request is posted directly
   * to /verifyPassword on the identity endpoint, and the reply is parsed as VerifyPasswordResponse
   * for VerifyPasswordCallback.
   */
  @Override
  public final void handleVerifyPassword(zzne request, AuthCallback callback) {
    checkNotNull(request);
    checkNotEmpty(request.iJqDOVoBKL);
    checkNotEmpty(request.CHaTrcchdD);
    checkNotNull(callback);

    String email = request.iJqDOVoBKL;
    String password = request.CHaTrcchdD;
    String tenantId = request.xTz1XgAZYF;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(email);
    checkNotEmpty(password);
    checkNotNull(callbackWrapper);
    VerifyPasswordRequest passwordRequest = new VerifyPasswordRequest(email, password, tenantId);
    VerifyPasswordCallback passwordCallback = new VerifyPasswordCallback(authClient, callbackWrapper);
    HttpAuthBackend httpBackend = (HttpAuthBackend) authClient.backend;
    checkNotNull(passwordRequest);
    checkNotNull(passwordCallback);
    Endpoint endpoint = httpBackend.identityEndpoint;
    RequestHelper.sendRequest(
        endpoint.buildUrl("/verifyPassword", httpBackend.endpointConfig),
        passwordRequest,
        passwordCallback,
        VerifyPasswordResponse.class,
        endpoint.client);
  }

  /**
   * Takes only an ID token and runs UnlinkEmailCallback through withFreshToken; no request body is
   * built here.
   */
  @Override
  public final void handleCreateAuthUri(zznq request, AuthCallback callback) {
    checkNotNull(request);
    checkNotEmpty(request.iJqDOVoBKL);
    checkNotNull(callback);

    String idToken = request.iJqDOVoBKL;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(idToken);
    checkNotNull(callbackWrapper);
    authClient.withFreshToken(idToken, new UnlinkEmailCallback(authClient, callbackWrapper));
  }

  /**
   * Builds a SetAccountInfoRequest carrying only the out-of-band code and tenant ID and sends it
   * to backend.setAccountInfo. ApplyActionCodeCallback handles the reply.
   */
  @Override
  public final void handleFetchSignInMethods(zzlm request, AuthCallback callback) throws RemoteException {
    checkNotNull(request);
    checkNotEmpty(request.iJqDOVoBKL);
    checkNotNull(callback);

    String code = request.iJqDOVoBKL;
    String tenantId = request.CHaTrcchdD;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotEmpty(code);
    checkNotNull(callbackWrapper);
    SetAccountInfoRequest accountInfoRequest = new SetAccountInfoRequest();
    accountInfoRequest.oobCode = code;
    accountInfoRequest.tenantId = tenantId;
    authClient.backend.setAccountInfo(accountInfoRequest, new ApplyActionCodeCallback(callbackWrapper));
  }

  /**
   * Branches on credential.zzh(). When it is true, the token from zzc() goes through
   * withFreshToken with an EmailLinkSignInCallback holding the credential. Otherwise the
   * credential is wrapped in an EmailLinkSignInRequest with a null second argument and sent
   * through authClient.signInWithEmailLink.
   */
  @Override
  public final void handleSignInWithEmail(zzng request, AuthCallback callback) {
    checkNotNull(request);
    checkNotNull(request.iJqDOVoBKL);
    checkNotNull(callback);

    EmailAuthCredential credential = request.iJqDOVoBKL;
    CallbackWrapper callbackWrapper = new CallbackWrapper(callback, logger);
    checkNotNull(credential);
    checkNotNull(callbackWrapper);
    if (credential.zzh()) {
      authClient.withFreshToken(
          credential.zzc(), new EmailLinkSignInCallback(authClient, credential, callbackWrapper));
    } else {
      authClient.signInWithEmailLink(new EmailLinkSignInRequest(credential, null), callbackWrapper);
    }
  }
}
