/*
 * Coroutine body that awaits the app's authJob and passes its Boolean to the callback, whether the
 * job is already done or finishes later; the caller is then resumed with Unit.
 */
package common;

import com.zalvevia.jokeapp.app.MyApp;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine block that awaits the app's token check and hands its answer to the callback; a
 * cancelled check calls nothing.
 */
public class AuthTokenObserveTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final MyApp app;
    private final Function1<Boolean, Unit> callback;

    public AuthTokenObserveTask(MyApp app, Function1<Boolean, Unit> callback, Continuation<?> continuation) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        // await returns the value directly when the job is complete, otherwise
        // COROUTINE_SUSPENDED, and the answer then arrives through this continuation.
        Object result = app.authJob.await(new Continuation<Boolean>() {
            @Override
            public CoroutineContext getContext() {
                return completion.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                // Anything but a Boolean is a failure result and goes to completion as it is,
                // without the callback.
                if (result instanceof Boolean) {
                    callback.invoke((Boolean) result);
                    result = Unit.INSTANCE;
                }
                completion.resumeWith(result);
            }
        });
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        // Job already complete: the callback runs now, on the caller's thread.
        callback.invoke((Boolean) result);
        return Unit.INSTANCE;
    }
}
