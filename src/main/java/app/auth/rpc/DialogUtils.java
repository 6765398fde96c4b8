/*
 * Shows alert dialogs, toasts and a confirm dialog, and turns a picked URI into a readable file
 * path. The helpers without an Activity build their text from MyApp.instance resources or a
 * throwable and pass it to alert. alert draws on Navigator.currentActivity, so nothing appears
 * until Navigator has recorded a resumed activity. showConfirmDialog sends both buttons and the
 * dismissal to one MemeActionListener.
 */
package app.auth.rpc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.app.MyApp;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Messages and confirmations; the ones without an Activity show on the screen in front.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    public static void showConfirmDialog(Activity activity, String title, String message, String positive,
                                         String negative, MemeActionListener listener) {
        // A button press also dismisses the dialog, so the listener gets onConfirm or onCancel and
        // then onDismiss; back or an outside tap gives onDismiss alone.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> listener.onConfirm())
                .setNegativeButton(negative, (dialog, which) -> listener.onCancel())
                .setOnDismissListener(dialog -> listener.onDismiss())
                .show();
    }

    private static void alert(String message) {
        Activity activity = Navigator.currentActivity;
        // An activity that is closing cannot host a new dialog window, so in that case, or with no
        // activity in front, the message is dropped.
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public static void showError(String message) {
        alert(message);
    }

    public static void showThrowable(Throwable throwable) {
        alert(MyApp.toErrorMessage(MyApp.instance, throwable).getErrorMessage());
    }

    public static void showNoInternet() {
        alert(MyApp.instance.getString(R.string.err_no_internet));
    }

    /**
     * messageRes must be a string resource id; getString throws Resources.NotFoundException for an
     * id it does not know.
     */
    public static void showSuccessMessage(int messageRes) {
        alert(MyApp.instance.getString(messageRes));
    }

    public static void showPermissionRequiredMessage() {
        alert(MyApp.instance.getString(R.string.msg_permission_required));
    }

    public static void showInfo(String message, int duration, int gravity) {
        // The application context lets the toast show with no activity in front; zero offsets
        // place it exactly where the gravity points.
        Toast toast = Toast.makeText(MyApp.instance, message, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /** A file path for a file: URI, or for any other URI a copy of its content in the cache. */
    public static String getPathFromUri(Context context, Uri uri) {
        // A file: URI already names a local path; any other scheme, such as content:, is read
        // through the ContentResolver and copied.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // nanoTime gives each copy its own name, so an earlier pick is not overwritten.
            File copy = new File(context.getCacheDir(), "picked_" + System.nanoTime());
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return copy.getPath();
        } catch (Exception e) {
            AppLogger.tag("DialogUtils").error("Cannot read %s: %s", uri, e.getMessage());
            return null;
        }
    }
}
