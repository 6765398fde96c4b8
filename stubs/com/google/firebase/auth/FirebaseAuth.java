// Stand-in for com.google.firebase.auth.FirebaseAuth (a sign-in service): phone sign-in against codes that
// PhoneAuthProvider "texts" to the log; the signed-in user is kept in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    /** verification id -> {phone number, code sent} */
    final Map<String, String[]> sessions = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * Checks the code against the in-memory sessions instead of a server; the uid is a
     * 28-character hash of the phone number, so each number keeps one uid.
     */
    public synchronized Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String[] session = sessions.get(credential.zzg());
        if (session == null || !session[1].equals(credential.getSmsCode())) {
            source.setException(new FirebaseException("The sms verification code used to create the phone auth credential is invalid."));
        } else {
            String uid = UUID.nameUUIDFromBytes(session[0].getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 28);
            currentUser = new FirebaseUser(uid, session[0]);
            source.setResult(new AuthResult(currentUser));
        }
        return source.getTask();
    }
}
