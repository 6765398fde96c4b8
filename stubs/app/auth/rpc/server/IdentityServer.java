// Stand-in for the identity (sign-in) server AuthRpcHandler's HTTP backend calls: in-memory accounts.
package app.auth.rpc.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import org.json.JSONArray;
import org.json.JSONObject;

/** The identity, token and second-factor calls; the codes it would text or email are printed and kept. */
public final class IdentityServer {
  private static final long TOKEN_SECONDS = 3600;

  private record Grant(String localId, long expiresAt) {}

  /** "to: text" of every code or link it would have sent. */
  public final List<String> outbox = new CopyOnWriteArrayList<>();
  /** "call client-version body" of every request. */
  public final List<String> requests = new CopyOnWriteArrayList<>();
  private final Map<String, String> lastCode = new ConcurrentHashMap<>();
  private final Map<String, JSONObject> accounts = new HashMap<>();
  private final Map<String, Grant> grants = new HashMap<>();
  private final Map<String, JSONObject> oobCodes = new HashMap<>();
  private final Map<String, JSONObject> sessions = new HashMap<>();
  private final Map<String, String> pendingMfa = new HashMap<>();
  private final SecureRandom random = new SecureRandom();
  private final HttpServer http;

  private IdentityServer(HttpServer http) {
    this.http = http;
  }

  public static void main(String[] args) throws IOException {
    System.out.println("Identity server on localhost:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 9099).port());
  }

  /** Starts it on a port of localhost (0: a free one). */
  public static IdentityServer start(int port) throws IOException {
    IdentityServer server = new IdentityServer(HttpServer.create(new InetSocketAddress("localhost", port), 0));
    server.http.createContext("/", server::handle);
    server.http.start();
    return server;
  }

  public int port() {
    return http.getAddress().getPort();
  }

  public void stop() {
    http.stop(0);
  }

  /** The last code sent to an email address or phone number. */
  public String codeFor(String to) {
    return lastCode.get(to);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String call = path.substring(path.lastIndexOf('/') + 1);
    int status = 200;
    String answer;
    try {
      String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
      requests.add(call + " " + exchange.getRequestHeaders().getFirst("X-Client-Version") + " " + body);
      answer = answer(call, new JSONObject(body)).toString();
    } catch (Exception e) {
      // Every failure, including malformed JSON and an unknown call, gets status 400 with the
      // exception message as the error; the real service also uses other statuses, such as 404 for
      // an unknown method.
      status = 400;
      answer = "{\"error\":{\"code\":400,\"message\":" + JSONObject.quote(e.getMessage()) + "}}";
    }
    byte[] bytes = answer.getBytes(UTF_8);
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private JSONObject answer(String call, JSONObject in) throws Exception {
    String tenant = in.optString("tenantId", null);
    String email = in.optString("email", null);
    JSONObject account;
    switch (call) {
      case "signupNewUser":
        check(email == null || byEmail(email, tenant) == null, "EMAIL_EXISTS");
        account = create(UUID.randomUUID().toString(), tenant).putOpt("email", email);
        return tokens(in.has("password") ? setPassword(account, in.getString("password")) : account);
      case "verifyPassword":
        account = byEmail(email, tenant);
        check(account != null, "EMAIL_NOT_FOUND");
        check(in.getString("password").equals(account.optString("password")), "INVALID_PASSWORD");
        if (account.optJSONArray("mfaInfo") == null || account.getJSONArray("mfaInfo").length() == 0) {
          return tokens(account);
        }
        String pending = UUID.randomUUID().toString();
        pendingMfa.put(pending, account.getString("localId"));
        return new JSONObject().put("mfaPendingCredential", pending).put("mfaInfo", account.get("mfaInfo"));
      case "getAccountInfo":
        // The answer is one user object with a list of provider names; the real lookup answers
        // with a users array and describes each provider as a providerUserInfo object.
        return view(user(in));
      case "setAccountInfo":
        return in.has("oobCode") ? applyCode(in.getString("oobCode")) : change(user(in), in, email);
      case "deleteAccount":
        accounts.remove(user(in).getString("localId"));
        return new JSONObject();
      case "getOobConfirmationCode":
        return sendOobCode(in, tenant, email);
      case "resetPassword": {
        JSONObject code = oobCodes.get(in.getString("oobCode"));
        check(code != null && (!in.has("newPassword") || code.getInt("requestType") == 1), "INVALID_OOB_CODE");
        if (in.has("newPassword")) {
          setPassword(byEmail(code.getString("email"), code.optString("tenantId", null)), in.getString("newPassword"));
          oobCodes.remove(in.getString("oobCode"));
        }
        return code;
      }
      case "createAuthUri":
        account = byEmail(in.getString("identifier"), tenant);
        return new JSONObject()
            .put("registered", account != null)
            .put("signinMethods", account == null ? new JSONArray() : providers(account));
      case "verifyCustomToken": {
        // No signing key here: a custom token is taken as the uid it is for.
        String uid = in.getString("token");
        return tokens(accounts.containsKey(uid) ? accounts.get(uid) : create(uid, tenant));
      }
      case "verifyAssertion": {
        // No identity provider here: its token is taken as the user's id there.
        String key = "idp:" + in.getString("providerId");
        String token = in.getString("token");
        return tokens(own(in, find(a -> token.equals(a.optString(key))), tenant).put(key, token));
      }
      case "sendVerificationCode":
        // No reCAPTCHA or app attestation token is required here, unlike the real call.
        return sendCode(in.getString("phoneNumber"), in);
      case "verifyPhoneNumber": {
        String phone = checkCode(in);
        return tokens(own(in, find(a -> phone.equals(a.optString("phoneNumber"))), tenant).put("phoneNumber", phone));
      }
      case "emailLinkSignin": {
        JSONObject code = oobCodes.remove(in.getString("oobCode"));
        check(code != null && code.getInt("requestType") == 6 && code.getString("email").equals(email), "INVALID_OOB_CODE");
        return tokens(own(in, byEmail(email, tenant), tenant).put("email", email).put("emailVerified", true));
      }
      case "token": {
        // The refresh token is read from JSON and the answer uses the sign-in field names; the
        // real token service takes refresh_token and answers with id_token, refresh_token and
        // expires_in.
        String refreshToken = in.getString("refreshToken");
        account = find(a -> refreshToken.equals(a.optString("refreshToken")));
        check(account != null, "INVALID_REFRESH_TOKEN");
        return tokens(account);
      }
      case "mfaEnrollment:start":
        user(in);
        return sendCode(in.getString("phoneNumber"), in);
      case "mfaEnrollment:finalize":
        account = user(in);
        JSONObject factor = new JSONObject().put("mfaEnrollmentId", UUID.randomUUID().toString());
        factor.put("phoneInfo", checkCode(in)).putOpt("displayName", in.optString("displayName", null));
        account.put("mfaInfo", account.optJSONArray("mfaInfo") == null ? new JSONArray() : account.get("mfaInfo"));
        account.getJSONArray("mfaInfo").put(factor);
        return tokens(account);
      case "mfaEnrollment:withdraw":
        account = user(in);
        account.getJSONArray("mfaInfo").remove(factor(account, in.getString("mfaEnrollmentId")));
        return tokens(account);
      case "mfaSignIn:start":
        account = pending(in);
        int index = factor(account, in.getString("mfaEnrollmentId"));
        return sendCode(account.getJSONArray("mfaInfo").getJSONObject(index).getString("phoneInfo"), in);
      case "mfaSignIn:finalize":
        account = pending(in);
        checkCode(in);
        pendingMfa.remove(in.getString("mfaPendingCredential"));
        return tokens(account);
      default:
        throw new IllegalStateException("NOT_FOUND " + call);
    }
  }

  private static void check(boolean ok, String error) {
    if (!ok) {
      throw new IllegalStateException(error);
    }
  }

  private JSONObject create(String localId, String tenant) throws Exception {
    JSONObject account = new JSONObject().put("localId", localId).putOpt("tenantId", tenant);
    accounts.put(localId, account);
    return account;
  }

  private JSONObject find(Predicate<JSONObject> test) {
    return accounts.values().stream().filter(test).findFirst().orElse(null);
  }

  private JSONObject byEmail(String email, String tenant) {
    return find(a -> a.optString("email").equals(email) && Objects.equals(tenant, a.optString("tenantId", null)));
  }

  /** With an id token its user (whom a credential's owner must be, if any); else the owner or a new user. */
  private JSONObject own(JSONObject in, JSONObject owner, String tenant) throws Exception {
    if (!in.has("idToken")) {
      return owner != null ? owner : create(UUID.randomUUID().toString(), tenant);
    }
    JSONObject account = user(in);
    check(owner == null || owner == account, "CREDENTIAL_ALREADY_IN_USE");
    return account;
  }

  private JSONObject user(JSONObject in) throws Exception {
    Grant grant = grants.get(in.getString("idToken"));
    boolean valid = grant != null && grant.expiresAt() > System.currentTimeMillis();
    JSONObject account = valid ? accounts.get(grant.localId()) : null;
    check(account != null, "INVALID_ID_TOKEN");
    return account;
  }

  private JSONObject pending(JSONObject in) throws Exception {
    JSONObject account = accounts.get(pendingMfa.getOrDefault(in.getString("mfaPendingCredential"), ""));
    check(account != null, "INVALID_PENDING_CREDENTIAL");
    return account;
  }

  private static int factor(JSONObject account, String enrollmentId) throws Exception {
    JSONArray mfa = account.optJSONArray("mfaInfo");
    for (int i = 0; mfa != null && i < mfa.length(); i++) {
      if (mfa.getJSONObject(i).getString("mfaEnrollmentId").equals(enrollmentId)) {
        return i;
      }
    }
    throw new IllegalStateException("MFA_ENROLLMENT_NOT_FOUND");
  }

  private JSONObject tokens(JSONObject account) throws Exception {
    // The id token is a random UUID that resolves only through this server's grants map, where the
    // real service issues a signed JWT.
    String idToken = UUID.randomUUID().toString();
    grants.put(idToken, new Grant(account.getString("localId"), System.currentTimeMillis() + TOKEN_SECONDS * 1000));
    if (!account.has("refreshToken")) {
      account.put("refreshToken", UUID.randomUUID().toString());
    }
    // expiresIn is sent as a number; the real service sends it as a string of seconds.
    return new JSONObject(account, new String[] {"localId", "refreshToken"})
        .put("idToken", idToken)
        .put("expiresIn", TOKEN_SECONDS);
  }

  private static JSONObject view(JSONObject account) throws Exception {
    String[] shown = {"localId", "email", "displayName", "photoUrl", "phoneNumber", "tenantId", "emailVerified", "mfaInfo"};
    return new JSONObject(account, shown).put("providers", providers(account));
  }

  private static JSONArray providers(JSONObject account) {
    JSONArray providers = new JSONArray();
    if (account.has("password")) {
      providers.put("password");
    }
    if (account.has("phoneNumber")) {
      providers.put("phone");
    }
    for (Iterator<String> keys = account.keys(); keys.hasNext(); ) {
      String key = keys.next();
      if (key.startsWith("idp:")) {
        providers.put(key.substring(4));
      }
    }
    return providers;
  }

  private static JSONObject setPassword(JSONObject account, String password) throws Exception {
    check(password.length() >= 6, "WEAK_PASSWORD");
    return account.put("password", password);
  }

  private JSONObject change(JSONObject account, JSONObject in, String email) throws Exception {
    if (email != null) {
      JSONObject owner = byEmail(email, account.optString("tenantId", null));
      check(owner == null || owner == account, "EMAIL_EXISTS");
      account.put("email", email).put("emailVerified", false);
    }
    if (in.has("password")) {
      setPassword(account, in.getString("password"));
    }
    account.putOpt("displayName", in.optString("displayName", null)).putOpt("photoUrl", in.optString("photoUrl", null));
    // deleteProvider is read as a single string; the real call takes a list of provider ids.
    String provider = in.optString("deleteProvider");
    account.remove(provider.equals("phone") ? "phoneNumber" : provider.equals("password") ? "password" : "idp:" + provider);
    return tokens(account);
  }

  /** Request types: 1 password reset, 4 verify email, 6 sign-in link, 7 verify a new email. */
  private JSONObject sendOobCode(JSONObject in, String tenant, String email) throws Exception {
    int type = in.getInt("requestType");
    JSONObject account = in.has("idToken") ? user(in) : byEmail(email, tenant);
    check(account != null || type == 6, "EMAIL_NOT_FOUND");
    email = email != null ? email : account.getString("email");
    String code = UUID.randomUUID().toString();
    String newEmail = in.optString("newEmail", null);
    oobCodes.put(code, new JSONObject().put("requestType", type).put("email", email).putOpt("newEmail", newEmail)
        .putOpt("tenantId", tenant));
    JSONObject settings = in.optJSONObject("actionCodeSettings");
    String url = settings == null ? "http://localhost:" + port() + "/action" : settings.getString("url");
    send(type == 7 ? newEmail : email, code, url + "?mode=" + type + "&oobCode=" + code);
    return new JSONObject().put("email", email);
  }

  private JSONObject applyCode(String oobCode) throws Exception {
    JSONObject code = oobCodes.remove(oobCode);
    int type = code == null ? 0 : code.getInt("requestType");
    JSONObject account = type == 4 || type == 7 ? byEmail(code.getString("email"), code.optString("tenantId", null)) : null;
    check(account != null, "INVALID_OOB_CODE");
    account.put("email", code.optString("newEmail", code.getString("email"))).put("emailVerified", true);
    return new JSONObject().put("email", account.getString("email"));
  }

  private JSONObject sendCode(String phone, JSONObject in) throws Exception {
    check(phone.matches("\\+[1-9][0-9]{6,14}"), "INVALID_PHONE_NUMBER");
    String sessionInfo = UUID.randomUUID().toString();
    String code = String.format("%06d", random.nextInt(1_000_000));
    sessions.put(sessionInfo, new JSONObject().put("phoneNumber", phone).put("code", code));
    JSONObject hash = in.optJSONObject("appHash");
    send(phone, code, code + " is your verification code." + (hash == null ? "" : " " + hash.optString("appSignatureHash")));
    return new JSONObject().put("sessionInfo", sessionInfo);
  }

  /** The phone number of the request's session when its code is right; the session is used up. */
  private String checkCode(JSONObject in) throws Exception {
    JSONObject session = sessions.get(in.getString("sessionInfo"));
    check(session != null, "INVALID_SESSION_INFO");
    check(session.getString("code").equals(in.optString("code")), "INVALID_CODE");
    sessions.remove(in.getString("sessionInfo"));
    return session.getString("phoneNumber");
  }

  private void send(String to, String code, String text) {
    outbox.add(to + ": " + text);
    lastCode.put(to, code);
    System.out.println("[identity server] to " + to + ": " + text);
  }
}
