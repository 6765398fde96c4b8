/*
 * Coroutine body that starts a child on the IO dispatcher to read every stored clap, then a second
 * child on the main dispatcher to hand that list to onLoaded.
 */
package common;

import com.zalvevia.jokeapp.model.userdata.UsersClapData;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Coroutine block that reads the local claps off the main thread and hands them to the callback on it.
 */
public class LoadClapsBlock implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final UserRepository repository;
    private final Function1<? super List, Unit> onLoaded;

    public LoadClapsBlock(UserRepository repository, Function1<? super List, Unit> onLoaded, Continuation<?> continuation) {
        this.repository = repository;
        this.onLoaded = onLoaded;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        // Both launches go on the outer scope, so they are its children and are cancelled along
        // with it.
        BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (io, c) -> {
            List<UsersClapData> claps = repository.getClaps();
            // The database read stays on IO; only the callback moves to the main thread.
            BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (main, c2) -> onLoaded.invoke(claps));
            return Unit.INSTANCE;
        });
        // Returns at once without waiting for the read; onLoaded runs later.
        return Unit.INSTANCE;
    }
}
