package common;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zalvevia.jokeapp.app.MyApp;

/**
 * Stores the messaging token under "firebase_token", where signup reads it.
 */
public class TokenCompleteListener implements OnCompleteListener<String> {
    @Override
    public void onComplete(Task<String> task) {
        if (task.isSuccessful()) {
            // A failure leaves any earlier stored token in place; apply writes asynchronously.
            MyApp.getPreferences().edit().putString("firebase_token", task.getResult()).apply();
        }
    }
}
