/*
 * Completion listener for a forced id-token refresh: on success it stores the new token in
 * BaseApp.firebaseToken and runs the caller's positive action; on failure it shows the message
 * again through MyApp with the same listener.
 */
package common;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;
import com.zalvevia.jokeapp.app.MyApp;

/**
 * Outcome of a forced token refresh: retries the caller's action, or shows the session dialog again.
 */
public class SessionRefreshCallback implements OnCompleteListener<GetTokenResult> {
    private final MyApp app;
    private final DialogListener callback;
    private final Context context;
    private final String message;

    public SessionRefreshCallback(MyApp app, DialogListener callback, Context context, String message) {
        this.app = app;
        this.callback = callback;
        this.context = context;
        this.message = message;
    }

    @Override
    public void onComplete(Task<GetTokenResult> task) {
        if (task.isSuccessful()) {
            // Stored first, so the token is in place when onPositive runs.
            BaseApp.firebaseToken = task.getResult().getToken();
            callback.onPositive();
        } else {
            // A signed-out user lands here too, since refreshSession fails the task for them.
            MyApp.showMessage(app, context, message, callback);
        }
    }
}
