// Stand-in for androidx.lifecycle.LifecycleOwner, reduced to the one state LiveData asks: is the owner gone.
package androidx.lifecycle;

public interface LifecycleOwner {
    boolean isDestroyed();
}
