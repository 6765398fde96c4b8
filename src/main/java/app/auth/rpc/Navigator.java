package app.auth.rpc;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalvevia.jokeapp.app.MyApp;

/**
 * Screen navigation helpers.
 */
public final class Navigator {

    /** The activity in front, for helpers that are called without a Context. */
    public static Activity currentActivity;

    private Navigator() {
    }

    public static void init() {
        MyApp.instance.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }
}
