package com.zalvevia.jokeapp.model.local;

/**
 * An error's text for the user, and whether it means the session token expired.
 */
public class ErrorMessageData {
    /**
     * Both fields are fixed at construction.
     */
    private final boolean tokenExpire;
    private final String errorMessage;

    public ErrorMessageData(boolean tokenExpire, String errorMessage) {
        this.tokenExpire = tokenExpire;
        this.errorMessage = errorMessage;
    }

    public boolean isTokenExpire() {
        return tokenExpire;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
