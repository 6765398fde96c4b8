/*
 * Relays each Firebase phone-verification event, with its arguments unchanged, to the
 * AuthCallbacks given at construction.
 */
package common;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

/**
 * Hands the code's delivery to the callbacks.
 */
public class VerificationCallbacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {
    /**
     * Receives every event; it must be non-null, since each override calls it without a check.
     */
    private final AuthCallbacks callbacks;

    public VerificationCallbacks(PhoneAuthHelper helper, AuthCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onVerificationCompleted(PhoneAuthCredential credential) {
        callbacks.onVerificationCompleted(credential);
    }

    @Override
    public void onVerificationFailed(FirebaseException e) {
        callbacks.onVerificationFailed(e);
    }

    @Override
    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
        callbacks.onCodeSent(verificationId, token);
    }
}
