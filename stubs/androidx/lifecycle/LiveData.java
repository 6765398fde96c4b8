// Stand-in for androidx.lifecycle.LiveData: keeps the last value and hands it to observers on the main looper while their owner lives.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private static final Object NOT_SET = new Object();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Observer<? super T>, LifecycleOwner> observers = new LinkedHashMap<>();
    private volatile Object value = NOT_SET;

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        observers.put(observer, owner);
        if (value != NOT_SET) {
            main.post(() -> deliver(observer));
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Observer<? super T> observer) {
        LifecycleOwner owner = observers.get(observer);
        if (owner == null) {
            return;
        }
        if (owner.isDestroyed()) {
            observers.remove(observer);
        } else {
            observer.onChanged((T) value);
        }
    }

    protected void setValue(T newValue) {
        // Unlike AndroidX, no main-thread check is made here. Observers whose owner is stopped but
        // not destroyed still receive the value.
        value = newValue;
        for (Observer<? super T> observer : observers.keySet().toArray(new Observer[0])) {
            deliver(observer);
        }
    }

    protected void postValue(T newValue) {
        main.post(() -> setValue(newValue));
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return value == NOT_SET ? null : (T) value;
    }
}
