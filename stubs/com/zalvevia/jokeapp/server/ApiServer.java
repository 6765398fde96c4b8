// Stand-in for the app's Kin API server: in-memory accounts and payments; callers known by their Firebase id token.
package com.zalvevia.jokeapp.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** POST /createUserAndInitBalance, /mergeAccounts, /sendPayment; errors answer {"message": text}. */
public class ApiServer {
    static final long INITIAL_BALANCE = 100;
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /** uid -> {public key, secret seed} */
    private final Map<String, String[]> accounts = new HashMap<>();
    /** public key -> balance */
    private final Map<String, Long> balances = new HashMap<>();
    private final HttpServer http;
    private long sequence;

    static class Payment {
        String destination;
        String amount;
        String type;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        start(port);
        System.out.println("API server on http://localhost:" + port + "/");
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // The developer account that post fees are paid to (seed.json's AppConstants).
        JsonObject seed = gson.fromJson(new InputStreamReader(ApiServer.class.getResourceAsStream(
                "/com/google/firebase/firestore/seed.json"), StandardCharsets.UTF_8), JsonObject.class);
        balances.put(seed.getAsJsonObject("AppConstants/IoqU8ovMwGZtJghIIFXX").get("developerAddress").getAsString(), 0L);
        http.createContext("/createUserAndInitBalance", ex -> answer(ex, uid -> {
            String[] keys = accounts.computeIfAbsent(uid, u -> new String[]{key('G'), key('S')});
            balances.putIfAbsent(keys[0], INITIAL_BALANCE);
            return Map.of("publicKey", keys[0], "secretKey", keys[1]);
        }));
        http.createContext("/mergeAccounts", ex -> answer(ex, uid -> account(uid)[0]));
        http.createContext("/sendPayment", ex -> answer(ex, uid -> pay(account(uid)[0],
                gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), Payment.class))));
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private String[] account(String uid) {
        String[] keys = accounts.get(uid);
        if (keys == null) {
            throw new IllegalArgumentException("You have no Kin account yet.");
        }
        return keys;
    }

    private String pay(String from, Payment payment) {
        if (payment == null || !balances.containsKey(payment.destination)) {
            throw new IllegalArgumentException("The destination account does not exist.");
        }
        long amount = 0;
        try {
            amount = Long.parseLong(payment.amount);
        } catch (NumberFormatException ignored) {
        }
        if (amount <= 0) {
            throw new IllegalArgumentException("The amount must be a positive whole number of Kin.");
        }
        if (balances.get(from) < amount) {
            throw new IllegalArgumentException("Your Kin balance is too low for this payment.");
        }
        balances.merge(from, -amount, Long::sum);
        balances.merge(payment.destination, amount, Long::sum);
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((from + payment.destination + amount
                    + payment.type + ++sequence).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, hash));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String key(char prefix) {
        StringBuilder key = new StringBuilder().append(prefix);
        while (key.length() < 56) {
            key.append(BASE32.charAt(random.nextInt(32)));
        }
        return key.toString();
    }

    /**
     * Runs the action for the caller. Tokens are "uid.expirySeconds.random" as the Firebase auth stand-in
     * makes them; unsigned, so any unexpired one is trusted.
     */
    private void answer(HttpExchange ex, Function<String, Object> action) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String[] token = auth == null ? new String[0] : auth.replaceFirst("^Bearer ", "").split("\\.");
        int status = 403;
        Object body = Map.of("message", "Your session has expired.");
        try {
            if (token.length == 3 && token[1].matches("\\d{1,18}") && Long.parseLong(token[1]) > System.currentTimeMillis() / 1000) {
                body = action.apply(token[0]);
                status = 200;
            }
        } catch (IllegalArgumentException refused) {
            status = 400;
            body = Map.of("message", refused.getMessage());
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** The Kin balance of an account, or null for an unknown one. */
    public Long balance(String publicKey) {
        return balances.get(publicKey);
    }
}
