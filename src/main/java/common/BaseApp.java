package common;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import kotlinx.coroutines.Deferred;

/**
 * Base of the application class: holds the token-watch job and refreshes the session.
 */
public class BaseApp extends Application {

    /**
     * The last id token from a forced refresh; SessionRefreshCallback sets it.
     */
    public static String firebaseToken;

    /** The running check of the current id token's expiry; true once it has expired. */
    public Deferred<Boolean> authJob;

    /** Forces a new id token and hands the outcome to the callback. */
    public void refreshSession(Context context, SessionRefreshCallback callback) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            // true forces a new token even if the cached one is still valid.
            user.getIdToken(true).addOnCompleteListener(callback);
        } else {
            // With no user the callback still runs, through a task failed with
            // IllegalStateException, so it takes its failure path.
            TaskCompletionSource<GetTokenResult> signedOut = new TaskCompletionSource<>();
            signedOut.setException(new IllegalStateException("No signed-in user"));
            signedOut.getTask().addOnCompleteListener(callback);
        }
    }
}
