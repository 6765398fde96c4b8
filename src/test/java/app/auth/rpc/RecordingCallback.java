/*
 * Turns each AuthCallback method into a Call that holds its name and arguments, kept in a
 * thread-safe queue. next hands the calls out in arrival order, so a test can read callbacks
 * raised on any thread.
 */
package app.auth.rpc;

import static java.util.concurrent.TimeUnit.SECONDS;

import com.google.android.gms.internal.firebase_auth_api.zzvv;
import com.google.android.gms.internal.firebase_auth_api.zzxu;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;
import org.json.JSONArray;

/** Keeps every call an AuthCallback gets, for a test or the example to wait for and read. */
public class RecordingCallback implements AuthCallback {
  public static final class Call {
    public final String method;
    private final Object[] args;

    private Call(String method, Object[] args) {
      this.method = method;
      this.args = args;
    }

    /**
     * The cast is unchecked: T comes from the caller's target type, and a wrong type fails with
     * ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    public <T> T arg(int index) {
      return (T) args[index];
    }

    @Override
    public String toString() {
      // Prints as, for example, onFailure(INVALID_PASSWORD); expect uses it in its failure
      // message.
      return method + Arrays.stream(args).map(Call::show).collect(Collectors.joining(", ", "(", ")"));
    }

    private static String show(Object arg) {
      try {
        // Nulls, strings and JSON arrays print as they are; other objects are listed through
        // RequestHelper.fields, and any exception there becomes the printed text so it does not
        // escape toString.
        return arg == null || arg instanceof String || arg instanceof JSONArray ? String.valueOf(arg)
            : RequestHelper.fields(arg).toString();
      } catch (Exception e) {
        return e.toString();
      }
    }
  }

  /**
   * Unbounded, so add never blocks the thread that raises the callback.
   */
  private final BlockingQueue<Call> calls = new LinkedBlockingQueue<>();

  /** The next call, waiting up to ten seconds for it. */
  public Call next() throws InterruptedException {
    // poll returns null on timeout; the AssertionError then fails the test instead of letting it
    // hang.
    Call call = calls.poll(10, SECONDS);
    if (call == null) {
      throw new AssertionError("no callback within 10 s");
    }
    return call;
  }

  private void add(String method, Object... args) {
    calls.add(new Call(method, args));
  }

  @Override
  public void onComplete() {
    add("onComplete");
  }

  @Override
  public void onSignedIn(zzxu token, AccountInfo account) {
    add("onSignedIn", token, account);
  }

  @Override
  public void onTokenRefreshed(zzxu token) {
    add("onTokenRefreshed", token);
  }

  @Override
  public void onCodeSent(String sessionInfo) {
    add("onCodeSent", sessionInfo);
  }

  @Override
  public void onSignInMethods(zzvv result) {
    add("onSignInMethods", result);
  }

  @Override
  public void onActionCodeChecked(ActionCodeResult result) {
    add("onActionCodeChecked", result);
  }

  @Override
  public void onMfaRequired(String pendingCredential, JSONArray mfaInfo) {
    add("onMfaRequired", pendingCredential, mfaInfo);
  }

  @Override
  public void onFailure(String message) {
    add("onFailure", message);
  }
}
