package app.auth.rpc;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Phone verification sessions by phone number. While a code is being sent, later callers for the
 * same number wait for it; once sent, they get the same session info until the timeout ends.
 */
public final class SessionCache {
  /**
   * waiting holds the callers that arrived while sessionInfo was still null.
   */
  private static final class Session {
    final List<CallbackWrapper> waiting = new ArrayList<>();
    final long expiresAt;
    String sessionInfo;

    Session(long expiresAt) {
      this.expiresAt = expiresAt;
    }
  }

  private final Context context;
  /**
   * Guarded by this object's lock, since every method that touches the map is synchronized.
   */
  private final Map<String, Session> sessions = new HashMap<>();

  public SessionCache(Context context) {
    this.context = context;
  }

  public synchronized boolean containsSession(String phoneNumber) {
    Session session = sessions.get(phoneNumber);
    // An expired session is dropped here, so the next caller starts a new send.
    if (session != null && session.expiresAt <= System.currentTimeMillis()) {
      sessions.remove(phoneNumber);
      return false;
    }
    return session != null;
  }

  public synchronized void replySession(CallbackWrapper callback, String phoneNumber) {
    Session session = sessions.get(phoneNumber);
    // Precondition: a session for phoneNumber exists, so call containsSession first. Otherwise
    // session is null here.
    if (session.sessionInfo == null) {
      session.waiting.add(callback);
    } else {
      callback.onCodeSent(session.sessionInfo);
    }
  }

  public synchronized void removeSession(String phoneNumber) {
    sessions.remove(phoneNumber);
  }

  /** The first caller is answered by its own SessionCallback, so only later callers wait here. */
  public synchronized void putSession(
      String phoneNumber, CallbackWrapper callback, long timeoutMs, boolean appHashEnabled) {
    // A null or empty number is never cached, so each such request sends its own code.
    if (!TextUtils.isEmpty(phoneNumber)) {
      sessions.put(phoneNumber, new Session(System.currentTimeMillis() + timeoutMs));
    }
  }

  /** Answers the callers waiting for phoneNumber; a failure (null sessionInfo) drops the session. */
  synchronized List<CallbackWrapper> codeSent(String phoneNumber, String sessionInfo) {
    Session session = sessions.get(phoneNumber);
    if (session == null) {
      return new ArrayList<>();
    }
    // A failed send drops the session so that the next caller tries again. The waiting callers are
    // still returned to be told.
    if (sessionInfo == null) {
      sessions.remove(phoneNumber);
    }
    session.sessionInfo = sessionInfo;
    // The list is copied and then cleared, so callers are answered outside the lock and only once.
    List<CallbackWrapper> waiting = new ArrayList<>(session.waiting);
    session.waiting.clear();
    return waiting;
  }

  /** The SMS retriever hash: 11 base64 characters of SHA-256 over "package signature". */
  public String getAppHash() {
    String packageName = context.getPackageName();
    try {
      Signature[] signatures =
          context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
      // With no signatures, the hash covers the package name and a trailing space.
      String signature = signatures == null || signatures.length == 0 ? "" : signatures[0].toCharsString();
      byte[] digest = MessageDigest.getInstance("SHA-256").digest((packageName + " " + signature).getBytes(UTF_8));
      // 9 digest bytes give 12 base64 characters (9 × 4 / 3), and the first 11 are kept.
      return Base64.getEncoder().withoutPadding().encodeToString(Arrays.copyOf(digest, 9)).substring(0, 11);
    } catch (Exception e) {
      Log.e(AuthRpcHandler.logger.tag, AuthRpcHandler.logger.format("No app hash for " + packageName), e);
      // Returns null and logs the error when the package info or SHA-256 is unavailable.
      return null;
    }
  }
}
