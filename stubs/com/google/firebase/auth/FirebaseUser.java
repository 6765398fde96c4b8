// Stand-in for com.google.firebase.auth.FirebaseUser: id tokens live for the seconds in system property
// firebase.auth.tokenLifetimeSeconds (default 3600).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.UUID;

public class FirebaseUser {
    private final String uid;
    private final String phoneNumber;
    private GetTokenResult token;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        if (forceRefresh || token == null || token.getExpirationTimestamp() <= now) {
            long lifetime = Long.getLong("firebase.auth.tokenLifetimeSeconds", 3600);
            // "uid.expirySeconds.random": the API server stand-in reads the caller from it (no signature).
            token = new GetTokenResult(uid + "." + (now + lifetime) + "." + UUID.randomUUID(), now + lifetime);
        }
        TaskCompletionSource<GetTokenResult> source = new TaskCompletionSource<>();
        source.setResult(token);
        return source.getTask();
    }
}
