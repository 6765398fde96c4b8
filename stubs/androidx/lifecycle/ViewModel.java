// Stand-in for androidx.lifecycle.ViewModel: a holder that outlives nothing but its store, with a coroutine scope.
package androidx.lifecycle;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public abstract class ViewModel {
    CoroutineScope scope;

    synchronized CoroutineScope scope() {
        if (scope == null) {
            // This uses plain Main, while AndroidX's viewModelScope uses Main.immediate.
            scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));
        }
        return scope;
    }

    protected void onCleared() {
    }

    final void clear() {
        if (scope != null) {
            CoroutineScopeKt.cancel(scope, null);
        }
        onCleared();
    }
}
