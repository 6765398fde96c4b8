/*
 * Exercises AuthRpcHandler end to end against a local IdentityServer started for each test and
 * reached through the auth_host preference. Each test calls handler methods with request objects
 * and the shared RecordingCallback. expect then takes the recorded callbacks one at a time in
 * order, so a test has to consume every callback its calls produce before it can check the next.
 * server.requests, codeFor and outbox let the tests read the HTTP log and the codes or mails the
 * server sent.
 */
package app.auth.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.auth.rpc.RecordingCallback.Call;
import app.auth.rpc.server.IdentityServer;
import com.google.android.gms.internal.firebase_auth_api.*;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneMultiFactorInfo;
import com.google.firebase.auth.UserProfileChangeRequest;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthRpcHandlerTest {
  /**
   * The app-hash test appends a digit to this number so each of its three requests has its own
   * number.
   */
  private static final String PHONE = "+15555550100";
  private final Context context = RuntimeEnvironment.getApplication();
  private final RecordingCallback callback = new RecordingCallback();
  /**
   * JUnit builds a new instance for each test, so every test gets its own key; the tenant test
   * builds a second handler with this same key.
   */
  private final String apiKey = UUID.randomUUID().toString();
  private IdentityServer server;
  private AuthRpcHandler handler;

  @Before
  public void setUp() throws Exception {
    // Port 0 lets the system choose a free port, which server.port() then reports.
    server = IdentityServer.start(0);
    // commit writes synchronously, so the host entry is stored before the handler is constructed
    // below.
    context.getSharedPreferences("auth", Context.MODE_PRIVATE).edit()
        .putString("auth_host", "localhost:" + server.port()).commit();
    handler = new AuthRpcHandler(context, apiKey);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Takes the next recorded callback, waiting up to ten seconds, and fails if its method name
   * differs; the failure message shows the whole call with its arguments.
   */
  private Call expect(String method) throws InterruptedException {
    Call call = callback.next();
    assertEquals(call.toString(), method, call.method);
    return call;
  }

  private AccountInfo signedIn() throws InterruptedException {
    return expect("onSignedIn").arg(1);
  }

  /**
   * Every account made here has the password secret1, which later sign-ins reuse; argument 0 of
   * onSignedIn is the token.
   */
  private zzxu signUp(String email) throws InterruptedException {
    handler.handleCreateUserWithEmailAndPassword(new zzlw() {{ iJqDOVoBKL = email; CHaTrcchdD = "secret1"; }},
        callback);
    return expect("onSignedIn").arg(0);
  }

  /**
   * Records no expectation: the caller reads whichever callback follows.
   */
  private void signIn(String email, String password) {
    handler.handleVerifyPassword(new zzne() {{ iJqDOVoBKL = email; CHaTrcchdD = password; }}, callback);
  }

  /**
   * The tests pass either 0 or 60000 as the timeout; the session-cache and app-hash tests depend
   * on which.
   */
  private static zzmu codeRequest(String phone, long timeoutMs) {
    zzmu request = new zzmu();
    request.iJqDOVoBKL = new zzxd();
    request.iJqDOVoBKL.iJqDOVoBKL = phone;
    request.iJqDOVoBKL.CHaTrcchdD = timeoutMs;
    return request;
  }

  /**
   * Matches the method name followed by a space at the start of each logged request, so a longer
   * method name that shares the prefix is not counted.
   */
  private long calls(String call) {
    return server.requests.stream().filter(r -> r.startsWith(call + " ")).count();
  }

  @Test
  public void signsUpAndInAndRefreshesTokens() throws Exception {
    zzxu token = signUp("ada@example.com");
    signIn("ada@example.com", "secret1");
    assertEquals("ada@example.com", signedIn().email);
    // A wrong password ends in onFailure with the server's error text, not in an exception.
    signIn("ada@example.com", "wrong-password");
    assertEquals("INVALID_PASSWORD", expect("onFailure").arg(0));

    handler.handleSignInAnonymously(new zzmy(), callback);
    assertEquals("[]", signedIn().providers.toString());
    handler.handleVerifyCustomToken(new zznc() {{ iJqDOVoBKL = "uid-7"; }}, callback);
    assertEquals("uid-7", signedIn().localId);

    // The refresh token from sign-up yields onTokenRefreshed with an idToken that differs from the
    // first one.
    handler.handleGetAccountInfo(new zzme() {{ iJqDOVoBKL = token.refreshToken; }}, callback);
    zzxu refreshed = expect("onTokenRefreshed").arg(0);
    assertNotEquals(token.idToken, refreshed.idToken);
  }

  @Test
  public void signsInWithTextedCode() throws Exception {
    // Timeout 0; the session id from onCodeSent is paired with a code to form each credential
    // below.
    handler.handleSendVerificationCode(codeRequest(PHONE, 0), callback);
    String session = expect("onCodeSent").arg(0);
    handler.handleSignInWithPhoneNumber(new zzni() {{ iJqDOVoBKL = new PhoneAuthCredential(session, "wrong"); }},
        callback);
    assertEquals("INVALID_CODE", expect("onFailure").arg(0));
    // codeFor returns the code the server sent to this number.
    String code = server.codeFor(PHONE);
    handler.handleSignInWithPhoneNumber(new zzni() {{ iJqDOVoBKL = new PhoneAuthCredential(session, code); }},
        callback);
    assertEquals(PHONE, signedIn().phoneNumber);
  }

  @Test
  public void accountChangesRefreshAnExpiredTokenFirst() throws Exception {
    zzxu token = signUp("bo@example.com");
    // issuedAt 0 plus expiresIn 3600 dates the stored token long past its expiry, and its idToken
    // is not one the server issued; only the refresh token comes from sign-up.
    String expired = new JSONObject().put("idToken", "expired").put("refreshToken", token.refreshToken)
        .put("expiresIn", 3600).put("issuedAt", 0).toString();
    handler.handleUpdateProfile(new zznu() {{ CHaTrcchdD = expired; iJqDOVoBKL = new UserProfileChangeRequest("Bo", null); }},
        callback);
    assertEquals("Bo", signedIn().displayName);

    zzxq google = new zzxq();
    google.providerId = "google.com";
    google.token = "google-user-2";
    handler.handleLinkFederatedCredential(new zzmk() {{ iJqDOVoBKL = token.idToken; CHaTrcchdD = google; }}, callback);
    // After linking, the account lists the password provider and then google.com.
    assertEquals("[\"password\",\"google.com\"]", signedIn().providers.toString());
    handler.handleCreateAuthUri(new zznq() {{ iJqDOVoBKL = token.idToken; }}, callback);
    // handleCreateAuthUri then reports an account listing only google.com.
    assertEquals("[\"google.com\"]", signedIn().providers.toString());

    handler.handleDeleteUser(new zzly() {{ iJqDOVoBKL = token.idToken; }}, callback);
    // Deletion answers onComplete; after it, the password sign-in fails with EMAIL_NOT_FOUND.
    expect("onComplete");
    signIn("bo@example.com", "secret1");
    assertEquals("EMAIL_NOT_FOUND", expect("onFailure").arg(0));
  }

  @Test
  public void emailedCodesResetVerifyAndSignIn() throws Exception {
    signUp("cy@example.com");
    // The code sent for type 1 is later used by handleConfirmPasswordReset; checking it first
    // reports requestType 1.
    handler.handleSendOobCode(new zzms() {{ iJqDOVoBKL = "cy@example.com"; CHaTrcchdD = new ActionCodeSettings("http://localhost/reset", 1); }},
        callback);
    expect("onComplete");
    String resetCode = server.codeFor("cy@example.com");
    handler.handleSignInWithPhone(new zzls() {{ iJqDOVoBKL = resetCode; }}, callback);
    assertEquals(1, expect("onActionCodeChecked").<ActionCodeResult>arg(0).requestType);
    handler.handleConfirmPasswordReset(new zzlu() {{ iJqDOVoBKL = resetCode; CHaTrcchdD = "newsecret"; }}, callback);
    expect("onComplete");
    signIn("cy@example.com", "newsecret");
    zzxu token = expect("onSignedIn").arg(0);

    handler.handleSendEmailVerification(new zzmq() {{ iJqDOVoBKL = token.idToken; }}, callback);
    expect("onComplete");
    // The code passed here is the one the server issued for the verification email; after it,
    // reload reports the email as verified.
    handler.handleFetchSignInMethods(new zzlm() {{ iJqDOVoBKL = server.codeFor("cy@example.com"); }}, callback);
    expect("onComplete");
    handler.handleReload(new zzmo() {{ iJqDOVoBKL = token.idToken; }}, callback);
    assertTrue(signedIn().emailVerified);

    // With type 6 the server mails a link to an address that has no account; the link is cut from
    // the last outbox mail, starting at its first http.
    handler.handleSendOobCode(new zzms() {{ iJqDOVoBKL = "dee@example.com"; CHaTrcchdD = new ActionCodeSettings("http://localhost/in", 6); }},
        callback);
    expect("onComplete");
    String mail = server.outbox.get(server.outbox.size() - 1);
    EmailAuthCredential link = new EmailAuthCredential("dee@example.com", mail.substring(mail.indexOf("http")), null);
    handler.handleSignInWithEmail(new zzng() {{ iJqDOVoBKL = link; }}, callback);
    assertEquals("dee@example.com", signedIn().email);
  }

  @Test
  public void enrolsAndSignsInWithSecondFactor() throws Exception {
    zzxu token = signUp("di@example.com");
    // Enrolment sends a code to PHONE and returns a session through onCodeSent; finalising with
    // the server's code signs the user in again.
    handler.handleStartMfaEnrollment(new zznk() {{ iJqDOVoBKL = token.idToken; CHaTrcchdD = PHONE; }}, callback);
    String session = expect("onCodeSent").arg(0);
    PhoneAuthCredential enrolCode = new PhoneAuthCredential(session, server.codeFor(PHONE));
    handler.handleFinalizeMfaEnrollment(new zzma() {{ CHaTrcchdD = token.idToken; iJqDOVoBKL = enrolCode; }}, callback);
    expect("onSignedIn");

    // With a second factor enrolled, the password sign-in stops at onMfaRequired, giving a pending
    // credential and a JSONArray of enrolled factors.
    signIn("di@example.com", "secret1");
    Call mfa = expect("onMfaRequired");
    JSONObject factor = mfa.<JSONArray>arg(1).getJSONObject(0);
    PhoneMultiFactorInfo info = new PhoneMultiFactorInfo(factor.getString("mfaEnrollmentId"), factor.getString("phoneInfo"));
    // The pending credential goes with both the start and the finish of the second-factor sign-in.
    handler.handleStartMfaSignIn(new zznm() {{ iJqDOVoBKL = info; CHaTrcchdD = mfa.arg(0); }}, callback);
    PhoneAuthCredential signInCode = new PhoneAuthCredential(expect("onCodeSent").arg(0), server.codeFor(PHONE));
    handler.handleFinalizeMfaSignIn(new zzmc() {{ iJqDOVoBKL = signInCode; CHaTrcchdD = mfa.arg(0); }}, callback);
    assertEquals("di@example.com", signedIn().email);

    // Unenrolling by the factor's enrollment id leaves an empty mfaInfo array.
    handler.handleUnenrollMfa(new zzno() {{ iJqDOVoBKL = token.idToken; CHaTrcchdD = info.getUid(); }}, callback);
    assertEquals(0, signedIn().mfaInfo.length());
  }

  @Test
  public void listsSignInMethodsOfAnEmail() throws Exception {
    signUp("eve@example.com");
    handler.handleGetProvidersForEmail(new zzmg() {{ iJqDOVoBKL = "eve@example.com"; }}, callback);
    zzvv known = expect("onSignInMethods").arg(0);
    assertTrue(known.registered);
    assertEquals("[\"password\"]", known.signinMethods.toString());
    // An unknown address still answers onSignInMethods with registered false, not onFailure.
    handler.handleGetProvidersForEmail(new zzmg() {{ iJqDOVoBKL = "nobody@example.com"; }}, callback);
    assertFalse(expect("onSignInMethods").<zzvv>arg(0).registered);
  }

  @Test
  public void firebaseUiFlagMarksLaterRequests() throws Exception {
    signUp("fay@example.com");
    handler.handleSetFirebaseUiVersion(new zzmw() {{ iJqDOVoBKL = "8.0.2"; }}, callback);
    expect("onComplete");
    signUp("gus@example.com");
    // Request 0 is fay's sign-up, marked FirebaseCore; request 2, made after the version is set,
    // is marked FirebaseUI.
    assertTrue(server.requests.get(0).contains("/FirebaseCore "));
    assertTrue(server.requests.get(2).contains("/FirebaseUI "));
  }

  @Test
  public void sessionCacheAnswersRepeatsUnlessForced() throws Exception {
    // Two identical requests with a 60000 ms timeout give the same session and reach the server
    // once.
    handler.handleSendVerificationCode(codeRequest(PHONE, 60_000), callback);
    handler.handleSendVerificationCode(codeRequest(PHONE, 60_000), callback);
    String first = expect("onCodeSent").arg(0);
    assertEquals(first, expect("onCodeSent").arg(0));
    assertEquals(1, calls("sendVerificationCode"));

    zzmu forced = codeRequest(PHONE, 60_000);
    // The force flag bypasses the cached session and makes a second server call.
    forced.iJqDOVoBKL.xTz1XgAZYF = true;
    handler.handleSendVerificationCode(forced, callback);
    assertNotEquals(first, expect("onCodeSent").arg(0));
    assertEquals(2, calls("sendVerificationCode"));
  }

  @Test
  public void tenantIdStaysForLaterCallsOfTheSameKey() throws Exception {
    zzmu request = codeRequest(PHONE, 0);
    // The tenant id outlives this handler: a new handler with the same context and key signs in
    // under tenant-a.
    request.iJqDOVoBKL.PixTCT7rw0 = "tenant-a";
    handler.handleSendVerificationCode(request, callback);
    expect("onCodeSent");
    new AuthRpcHandler(context, apiKey).handleSignInAnonymously(new zzmy(), callback);
    assertEquals("tenant-a", signedIn().tenantId);
  }

  @Test
  public void appHashIsSentOnlyWithTimeoutAndFlag() throws Exception {
    // Only round 0 has both a non-zero timeout and the flag set, so only its request carries
    // appSignatureHash. The numbers differ each round, so the session cache never answers, and
    // request i belongs to round i.
    long[] timeouts = {60_000, 0, 60_000};
    boolean[] flags = {true, true, false};
    for (int i = 0; i < 3; i++) {
      zzmu request = codeRequest(PHONE + i, timeouts[i]);
      request.iJqDOVoBKL.yZOog1gSsw = flags[i];
      handler.handleSendVerificationCode(request, callback);
      expect("onCodeSent");
      assertEquals(i == 0, server.requests.get(i).contains("appSignatureHash"));
    }
  }

  @Test
  public void emptyArgumentsAreRejectedBeforeAnyHttpCall() {
    // Each empty or absent argument throws IllegalArgumentException on the calling thread, and the
    // server log stays empty.
    assertThrows(IllegalArgumentException.class, () -> signIn("", "secret1"));
    assertThrows(IllegalArgumentException.class,
        () -> handler.handleSendVerificationCode(codeRequest("", 60_000), callback));
    assertThrows(IllegalArgumentException.class, () -> handler.handleChangeEmail(new zzlo() {{ iJqDOVoBKL = "token"; }},
        callback));
    assertTrue(server.requests.isEmpty());
  }
}
