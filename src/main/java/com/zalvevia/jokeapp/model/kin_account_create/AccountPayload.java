package com.zalvevia.jokeapp.model.kin_account_create;

/**
 * The Kin account the API server made for the user: its public key and secret seed.
 */
public class AccountPayload {
    /**
     * Gson fills these from the JSON keys publicKey and secretKey; there are no setters.
     */
    private String publicKey;
    private String secretKey;

    public String getPublicKey() {
        return publicKey;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
