package app.auth.rpc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.model.MemeEditorElements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.model.AppConstantsModel;
import com.zalvevia.jokeapp.ui.auth.LoginActivity;
import common.AppPermissions;
import pub.devrel.easypermissions.EasyPermissions;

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
        // Must run once at startup, or currentActivity stays null and every alert is skipped.
        MyApp.instance.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Set on resume, not on create, so it names the activity now in front.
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
                // Cleared only when the destroyed activity is still the one recorded, because
                // another may have resumed since.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network counts as offline.
        return network != null && network.isConnected();
    }

    public static void start(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
    }

    /** Opens the screen as the only one left, as after signing in. */
    public static void navigate(Activity activity, Class<?> screen) {
        // CLEAR_TASK together with NEW_TASK removes every other activity of the task, so back
        // leaves the app; finish() ends the caller too.
        activity.startActivity(new Intent(activity, screen)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /** A new empty image file for the camera to write. */
    public static File createImageFile(Context context) throws IOException {
        // createTempFile adds a random part to the name, so two files made in the same millisecond
        // still differ.
        return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", context.getExternalFilesDir(null));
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

    public static boolean hasStorageAccess(Activity activity) {
        // Both read and write are needed; either one alone gives false.
        return EasyPermissions.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Writes the meme as meme_<millis>.jpg in the app's pictures and returns its content URI, or null. */
    public static Uri saveMeme(Bitmap bitmap, Activity activity, long millis) {
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "meme_" + millis + ".jpg");
        // The URI comes from the FileProvider named by R.string.file_provider, whose paths must
        // include this pictures folder. Null means the JPEG was not written.
        return writeJpeg(bitmap, file) ? FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider), file) : null;
    }

    public static void shareUri(Uri uri, Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, null));
    }

    /** The view as it is drawn on screen. */
    public static Bitmap captureView(View view) {
        // Each side is at least 1 because createBitmap rejects a zero size; a view that is not
        // laid out yet gives a blank 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Sets the font of that name: /system/fonts/<name>.ttf, else the app's font resource <name>. */
    public static void applyFont(Activity activity, TextView view, String fontName) {
        File file = new File("/system/fonts/" + fontName + ".ttf");
        int font = activity.getResources().getIdentifier(fontName, "font", activity.getPackageName());
        // A system font file wins over an app font resource of the same name; getIdentifier gives
        // 0 when there is none, and then the typeface is left unchanged.
        if (file.exists()) {
            view.setTypeface(Typeface.createFromFile(file));
        } else if (font != 0) {
            view.setTypeface(activity.getResources().getFont(font));
        }
    }

    public static MemeEditorElements.ImageMain createImageMain(String path) {
        return new MemeEditorElements.ImageMain(path);
    }

    /** Writes the bitmap as a JPEG file in the cache and returns it. */
    public static File saveBitmapToFile(Bitmap bitmap, Context context) {
        File file = new File(context.getCacheDir(), "image_" + System.nanoTime() + ".jpg");
        // The file is returned even when the write failed, and it may then be empty or partial.
        writeJpeg(bitmap, file);
        return file;
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false return from compress also counts as a failure.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            AppLogger.tag("Navigator").error("Cannot save %s: %s", file, e.getMessage());
            return false;
        }
    }

    /** A folder of that name in the app's external files, made if missing. */
    public static File getDirectory(Activity activity, String name) {
        File directory = new File(activity.getExternalFilesDir(null), name);
        // The result of mkdirs is not checked; it is false for a folder that already exists too.
        directory.mkdirs();
        return directory;
    }
}
