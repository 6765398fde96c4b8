package common;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Coroutine block that fills the in-memory clap store from the local database.
 */
public class SyncUserBlock extends LoadClapsBlock {
    public SyncUserBlock(UserRepository repository, Continuation<?> continuation) {
        super(repository, claps -> {
            // Runs on the main thread; it only adds to the store and never removes.
            ClapStore.getInstance().store(claps);
            return Unit.INSTANCE;
        }, continuation);
    }
}
