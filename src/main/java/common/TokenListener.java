/*
 * Task listener that forwards the messaging token to onToken only when the task succeeds.
 */
package common;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hands the messaging token, once there is one, to the callback.
 */
public class TokenListener implements OnCompleteListener<String> {
    private final Function1<String, Unit> onToken;

    public TokenListener(Function1<String, Unit> onToken) {
        this.onToken = onToken;
    }

    @Override
    public void onComplete(Task<String> task) {
        // A failed task calls nothing, so the caller gets no error signal.
        if (task.isSuccessful()) {
            onToken.invoke(task.getResult());
        }
    }
}
