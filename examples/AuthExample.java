/*
 * Runs one user through AuthRpcHandler against a local IdentityServer under Robolectric, as a
 * JUnit test that main can also launch. After pointing the "auth_host" preference at the server's
 * port, the test sends seven requests in order, and step prints the call each one recorded. Later
 * steps use earlier answers: step 4's session info and the server's code form the phone
 * credential, and step 5's zzxu supplies the id token for the rename and the delete.
 */
import android.content.Context;
import app.auth.rpc.AuthRpcHandler;
import app.auth.rpc.RecordingCallback;
import app.auth.rpc.server.IdentityServer;
import com.google.android.gms.internal.firebase_auth_api.*;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.UserProfileChangeRequest;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The auth client's part: one user walked through AuthRpcHandler against the identity stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthExample {
  private static final String EMAIL = "ada@example.com", PHONE = "+15555550100";
  private final RecordingCallback callback = new RecordingCallback();

  public static void main(String[] args) {
    // The exit status is 0 only when every test passed, so a script can check it; each failure's
    // stack trace is printed first.
    Result result = JUnitCore.runClasses(AuthExample.class);
    result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  /**
   * Consumes exactly one recorded call per request, so the numbered titles line up with the
   * answers only while each request produces a single callback.
   */
  private RecordingCallback.Call step(String title) throws InterruptedException {
    RecordingCallback.Call call = callback.next();
    System.out.println(title + "\n    AuthCallback." + call);
    return call;
  }

  @Test
  public void walkThrough() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    IdentityServer server = IdentityServer.start(0);
    // commit() writes synchronously, so the host is stored before the handler is built on the next
    // line.
    context.getSharedPreferences("auth", Context.MODE_PRIVATE).edit()
        .putString("auth_host", "localhost:" + server.port()).commit();
    AuthRpcHandler handler = new AuthRpcHandler(context, "example-api-key");

    zzlw create = new zzlw();
    create.iJqDOVoBKL = EMAIL;
    create.CHaTrcchdD = "secret1";
    handler.handleCreateUserWithEmailAndPassword(create, callback);
    step("1. Create an account for " + EMAIL);

    zzne signIn = new zzne();
    signIn.iJqDOVoBKL = EMAIL;
    signIn.CHaTrcchdD = "secret1";
    handler.handleVerifyPassword(signIn, callback);
    step("2. Sign in with the password");

    // Reuses the request from step 2 with only the password changed; nothing asserts the outcome,
    // the call is just printed.
    signIn.CHaTrcchdD = "not-the-password";
    handler.handleVerifyPassword(signIn, callback);
    step("3. Sign in with a wrong password");

    zzmu sendCode = new zzmu();
    sendCode.iJqDOVoBKL = new zzxd();
    sendCode.iJqDOVoBKL.iJqDOVoBKL = PHONE;
    sendCode.iJqDOVoBKL.CHaTrcchdD = 60_000;
    handler.handleSendVerificationCode(sendCode, callback);
    String sessionInfo = step("4. Text a sign-in code to " + PHONE).arg(0);

    zzni phoneSignIn = new zzni();
    phoneSignIn.iJqDOVoBKL = new PhoneAuthCredential(sessionInfo, server.codeFor(PHONE));
    handler.handleSignInWithPhoneNumber(phoneSignIn, callback);
    zzxu token = step("5. Sign in with the texted code " + server.codeFor(PHONE)).arg(0);

    zznu rename = new zznu();
    rename.CHaTrcchdD = token.idToken;
    rename.iJqDOVoBKL = new UserProfileChangeRequest("Ada", null);
    handler.handleUpdateProfile(rename, callback);
    step("6. Change the display name to Ada");

    zzly delete = new zzly();
    delete.iJqDOVoBKL = token.idToken;
    handler.handleDeleteUser(delete, callback);
    step("7. Delete the account");
    server.stop();
  }
}
