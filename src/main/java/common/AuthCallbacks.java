package common;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

/**
 * The outcomes of a phone sign-in: the sign-in itself and the code's delivery. Override those you need.
 */
public class AuthCallbacks {
    /**
     * Gets the finished task whether or not sign-in succeeded, so check isSuccessful before
     * reading its result.
     */
    public void onComplete(Task<AuthResult> task) {
    }

    public void onVerificationFailed(FirebaseException e) {
    }

    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
    }

    public void onVerificationCompleted(PhoneAuthCredential credential) {
    }
}
