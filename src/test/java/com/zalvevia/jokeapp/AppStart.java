/*
 * main passes its arguments to the single test through a system property and exits with its
 * result. start reads them back, picks the activity and drives it. launch builds one activity,
 * follow runs the main looper and switches to each activity started meanwhile, and find looks up
 * an id in a showing dialog before the activity. Every tap is followed by follow, so the next id
 * is looked up on whatever screen the tap led to.
 */
package com.zalvevia.jokeapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.zalvevia.jokeapp.server.ApiServer;
import java.io.FileOutputStream;
import java.net.BindException;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric: boots MyApp from the manifest, launches the launcher activity
 * (or the activity class named first on the command line), taps the views whose id names follow,
 * then prints the texts on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader: hand the arguments over as a property.
        System.setProperty("start.args", String.join(" ", args));
        Result result = JUnitCore.runClasses(AppStart.class);
        // Prints each failure's stack trace; the exit code is 0 only when the test passed.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        try {
            ApiServer.start(Uri.parse(app.getString(R.string.api_base_url)).getPort());
        } catch (BindException inUse) {
            // already running
        }
        String args = System.getProperty("start.args", "").trim();
        // Splits on runs of spaces; for example "a.b.Home login" names an activity by its dot and
        // leaves one tap, while "login" alone taps in the launcher activity.
        List<String> taps = args.isEmpty() ? List.of() : Arrays.asList(args.split(" +"));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        if (!taps.isEmpty() && taps.get(0).contains(".")) {
            intent.setClassName(app, taps.get(0));
            taps = taps.subList(1, taps.size());
        } else {
            // With no class named, the first launcher activity found for this package is used;
            // with none, the run ends without failing.
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
            if (launchers.isEmpty()) {
                System.out.println("No launcher activity in the manifest; name one on the command line.");
                return;
            }
            intent.setClassName(app, launchers.get(0).activityInfo.name);
        }
        Activity activity = follow(launch(intent));
        for (String tap : taps) {
            View view = find(activity, tap);
            System.out.println("tap " + tap + (view == null ? ": no such view" : ""));
            if (view != null) {
                view.performClick();
                // A tap may start another activity, so later taps and the final output use the one
                // follow returns.
                activity = follow(activity);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        // The latest dialog stays the latest after it is dismissed, so it is printed only while it
        // is still showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        View root = activity.getWindow().getDecorView();
        // Width and height are at least 1 because createBitmap throws on a zero size, as for a
        // view that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the app until it settles, opening each activity it starts. */
    private static Activity follow(Activity activity) throws ClassNotFoundException {
        idle();
        Intent next;
        // getNextStartedActivity removes each intent it returns. The loop stops at an intent with
        // no component, such as an implicit one, and leaves any later ones queued.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next.getComponent() != null) {
            activity = launch(next);
        }
        return activity;
    }

    private static void idle() {
        // Twenty rounds of running posted main-looper tasks, with 100 ms pauses (about two
        // seconds), give work on other threads time to post its results back; an interrupt ends
        // the wait early.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static View find(Activity activity, String idName) {
        // getIdentifier returns 0 for an unknown name, and find then gives null; otherwise a
        // showing dialog is searched first, and the activity only if the dialog lacks the view.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() && id != 0 ? dialog.findViewById(id) : null;
        return view != null || id == 0 ? view : activity.findViewById(id);
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole; texts print depth-first, buttons and edit fields included, since they are
        // TextViews.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
