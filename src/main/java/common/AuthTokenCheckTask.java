/*
 * Coroutine body in Kotlin's continuation-passing form: with no signed-in user it returns false at
 * once, otherwise it reads the id token, suspends until that token's expiry time and then resumes
 * its caller with true.
 */
package common;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.zalvevia.jokeapp.app.MyApp;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;

/**
 * Coroutine block that waits until the current id token expires and then yields true; false when
 * nobody is signed in.
 */
public class AuthTokenCheckTask implements Function2<CoroutineScope, Continuation<? super Boolean>, Object> {
    public AuthTokenCheckTask(MyApp app, Continuation<?> continuation) {
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Boolean> completion) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return false;
        }
        // getIdToken(false) may answer from the cached token; the wait is worked out only once the
        // task completes.
        user.getIdToken(false).addOnCompleteListener(task -> {
            // The expiration timestamp is in seconds, hence the 1000: expiry at 1000 s with the
            // clock at 400000 ms gives a 600000 ms wait. A failed read waits 0.
            long wait = task.isSuccessful()
                    ? task.getResult().getExpirationTimestamp() * 1000 - System.currentTimeMillis() : 0;
            // Math.max turns an already expired token into no wait; the wrapper maps delay's Unit
            // to true and passes a failure result on as it is.
            Object delayed = DelayKt.delay(Math.max(wait, 0), new Continuation<Unit>() {
                @Override
                public CoroutineContext getContext() {
                    return completion.getContext();
                }

                @Override
                public void resumeWith(Object result) {
                    completion.resumeWith(result == Unit.INSTANCE ? Boolean.TRUE : result);
                }
            });
            // A delay that finished without suspending never calls the wrapper, so the answer has
            // to be given here.
            if (delayed != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                completion.resumeWith(Boolean.TRUE);
            }
        });
        // The caller stays suspended until the token listener resumes completion.
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
