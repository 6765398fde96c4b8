/*
 * Task listener that passes each finished sign-in task, successful or failed, unchanged to
 * AuthCallbacks.onComplete, so the callbacks do the checking of the result.
 */
package common;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

/**
 * Hands the sign-in's outcome to the callbacks.
 */
public class AuthCompleteListener implements OnCompleteListener<AuthResult> {
    private final AuthCallbacks callbacks;

    public AuthCompleteListener(PhoneAuthHelper helper, AuthCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        callbacks.onComplete(task);
    }
}
