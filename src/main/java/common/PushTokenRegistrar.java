/*
 * Writes the given token to the current user's document and reports the outcome through one of two
 * callbacks.
 */
package common;

import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.ui.home.HomeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stores the messaging token on the user's document (Users/{uid}.pushToken).
 */
public class PushTokenRegistrar {
    public void register(HomeActivity activity, String token, Function1<? super String, Unit> onRegistered,
                         Function1<? super Throwable, Unit> onError) {
        // Passing the activity scopes the listener to it, so neither callback runs once the
        // activity has stopped.
        MyApp.getCurrentUserDocument().update("pushToken", token).addOnCompleteListener(activity, task -> {
            if (task.isSuccessful()) {
                onRegistered.invoke(token);
            } else {
                // The exception is passed as the task gives it.
                onError.invoke(task.getException());
            }
        });
    }
}
