package app.auth.rpc;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.firebase.auth.PhoneAuthCredential;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

/** Sends JSON requests to the identity server and reads its answers. */
public final class RequestHelper {
  /**
   * A cached pool reuses an idle thread or starts a new one per request. Its threads are daemons,
   * so pending requests do not keep the process alive.
   */
  private static final Executor EXECUTOR =
      Executors.newCachedThreadPool(
          task -> {
            Thread thread = new Thread(task, "auth-rpc");
            thread.setDaemon(true);
            return thread;
          });

  private RequestHelper() {}

  /**
   * Serialises the request now (so later changes to it are not sent), then POSTs it in the background
   * and answers with a new {@code type} filled from a 2xx body, or with the server's error message.
   */
  public static <T> void sendRequest(
      String url, JsonRequest request, ResponseCallback<? super T> callback, Class<T> type, RequestConfig config) {
    String body;
    try {
      JSONObject json = request.toJson();
      // A tenantId the request already wrote wins over the configured one. A null configured
      // tenant adds nothing.
      if (config.tenantId != null && !json.has("tenantId")) {
        json.put("tenantId", config.tenantId);
      }
      body = json.toString();
    } catch (Exception e) {
      // A request that cannot be serialised fails at once on the caller's thread, and nothing is
      // sent.
      callback.onFailure(e.toString());
      return;
    }
    // Chosen before the hand-off, so a later change to usesFirebaseUi does not affect this
    // request.
    String clientVersion = config.usesFirebaseUi ? "Android/Fallback/FirebaseUI" : "Android/Fallback/FirebaseCore";
    EXECUTOR.execute(() -> post(url, body, clientVersion, callback, type));
  }

  private static <T> void post(
      String url, String body, String clientVersion, ResponseCallback<? super T> callback, Class<T> type) {
    T result;
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setRequestProperty("X-Client-Version", clientVersion);
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.getBytes(UTF_8));
      }
      int status = connection.getResponseCode();
      // Status below 300 reads the normal body, anything else the error body. Both must be JSON;
      // an error body needs error.message.
      try (InputStream in = status < 300 ? connection.getInputStream() : connection.getErrorStream()) {
        JSONObject json = new JSONObject(new String(in.readAllBytes(), UTF_8));
        if (status >= 300) {
          callback.onFailure(json.getJSONObject("error").getString("message"));
          return;
        }
        result = parse(json, type);
      }
    } catch (Exception e) {
      // A network, status or parse error ends here as its toString text, and onSuccess is then not
      // called.
      callback.onFailure(e.toString());
      return;
    }
    // This runs outside the try, so an exception thrown by the callback is not also reported
    // through onFailure.
    callback.onSuccess(result);
  }

  /** A new {@code type} whose public fields take the JSON values of the same names. */
  static <T> T parse(JSONObject json, Class<T> type) throws Exception {
    // type needs a no-argument constructor reachable from this class.
    T result = type.getDeclaredConstructor().newInstance();
    for (Field field : type.getFields()) {
      String name = field.getName();
      if (json.has(name)) {
        Class<?> t = field.getType();
        // long, boolean and String fields use the matching getter; others take the raw JSON value,
        // such as a JSONArray. Keys with no public field are ignored.
        field.set(
            result,
            t == long.class ? (Object) json.getLong(name)
                : t == boolean.class ? (Object) json.getBoolean(name)
                : t == String.class ? json.getString(name) : json.get(name));
      }
    }
    return result;
  }

  /** The set public fields of a request by name; nested objects become JSON objects. */
  static JSONObject fields(Object request) throws Exception {
    JSONObject json = new JSONObject();
    for (Field field : request.getClass().getFields()) {
      Object value = field.get(request);
      if (value != null) {
        // Strings, numbers, booleans and arrays go in as they are. Any other value is walked the
        // same way into a nested object. Null fields are left out.
        boolean plain = value instanceof String || value instanceof Number || value instanceof Boolean
            || value instanceof JSONArray;
        json.put(field.getName(), plain ? value : fields(value));
      }
    }
    return json;
  }

  public static VerifyPhoneNumberRequest toVerifyPhoneNumberRequest(PhoneAuthCredential credential) {
    return new VerifyPhoneNumberRequest(credential.zzg(), credential.getSmsCode());
  }
}
