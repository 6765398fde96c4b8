/*
 * Dialog listener for an expired session: Retry has MyApp refresh the session and show the message
 * again with the same caller listener, while Cancel goes straight to that listener.
 */
package common;

import android.content.Context;

import com.zalvevia.jokeapp.app.MyApp;

/**
 * Retry of the expired-session dialog: refreshes the session, then runs the caller's listener.
 */
public class ExpiredSessionRetryListener implements DialogListener {
    private final MyApp app;
    private final Context context;
    private final String message;
    private final DialogListener callback;

    public ExpiredSessionRetryListener(MyApp app, Context context, String message, DialogListener callback) {
        this.app = app;
        this.context = context;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onPositive() {
        // The caller's onPositive runs only after the refresh succeeds.
        MyApp.refreshSessionAndShow(app, context, message, callback);
    }

    @Override
    public void onNegative() {
        // Cancel skips any refresh.
        callback.onNegative();
    }
}
