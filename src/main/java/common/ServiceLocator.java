/*
 * Lazy per-class registry: each requested class gets one Lazy that builds it through its public
 * Context constructor on first getValue, with MyApp.instance as the context.
 */
package common;

import android.content.Context;

import com.zalvevia.jokeapp.app.MyApp;

import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * One shared instance per class, made on first use with the application context.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Lazy<?>> SERVICES = new HashMap<>();
    private static MyApp app;

    private ServiceLocator() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> Lazy<T> get(Class<T> type) {
        // A new MyApp.instance drops every cached service, so none is reused across application
        // instances.
        if (app != MyApp.instance) {
            // services belong to one application instance
            SERVICES.clear();
            app = MyApp.instance;
        }
        // synchronized on get keeps two callers from making two Lazy holders for one class.
        return (Lazy<T>) SERVICES.computeIfAbsent(type, t -> LazyKt.lazy(() -> {
            try {
                // The class needs a public constructor taking Context; otherwise the first
                // getValue throws IllegalStateException wrapping the cause.
                return t.getConstructor(Context.class).newInstance(MyApp.instance);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + t, e);
            }
        }));
    }
}
