package app.auth.rpc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.zalvevia.jokeapp.app.MyApp;

import java.io.File;
import java.io.IOException;
import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.model.AppConstantsModel;
import com.zalvevia.jokeapp.ui.auth.LoginActivity;
import common.AppPermissions;
import pub.devrel.easypermissions.EasyPermissions;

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

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void start(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
    }

    /** Opens the screen as the only one left, as after signing in. */
    public static void navigate(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /** A new empty image file for the camera to write. */
    public static File createImageFile(Context context) throws IOException {
        return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", context.getExternalFilesDir(null));
    }

    public static void navigateTo(Activity activity, Class<?> screen) {
        start(activity, screen);
    }

    /** Opens the phone login as the only screen left. */
    public static void navigateToLogin(Activity activity) {
        navigate(activity, LoginActivity.class);
    }

    public static void saveAppConstants(AppConstantsModel constants) {
        MyApp.appConstants = constants;
    }

    /**
     * Runs onGranted when storage may be read; otherwise asks for it under request code 1002, whose
     * @AfterPermissionGranted method the activity runs after the grant.
     */
    public static void requestStoragePermission(Activity activity, Runnable onGranted) {
        if (EasyPermissions.hasPermissions(activity, AppPermissions.STORAGE)) {
            onGranted.run();
        } else {
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.rationale_storage), 1002, AppPermissions.STORAGE);
        }
    }

    /** The address as a Uri when it is a web (http or https) address, else null. */
    public static android.net.Uri parseUrl(String url) {
        android.net.Uri uri = url == null ? null : android.net.Uri.parse(url);
        return uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) ? uri : null;
    }
}
