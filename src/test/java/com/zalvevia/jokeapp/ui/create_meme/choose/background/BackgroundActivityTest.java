/*
 * Drives the background chooser under Robolectric against the app's Firestore data and saved
 * picture files. One test seeds 23 entries with rising creation times and checks that the adapter
 * ends up holding all of them, newest first. The other test taps the first cell and reads the
 * returned path, then taps again to show the saved file is reused.
 */
package com.zalvevia.jokeapp.ui.create_meme.choose.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import com.google.firebase.Timestamp;
import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.model.Popular;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BackgroundActivityTest {

    private static BackgroundActivity open() {
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        // Idling the main looper runs the work the activity posted there, so its state is in place
        // before a test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void pagesComeNewestFirstEachStrictlyOlderThanTheLast() {
        // A collection of its own, so the seeded Popular entries stay as they are for other tests.
        MyApp.popularCollection = MyApp.firestore.collection("PopularPages");
        // Inserting at the front leaves p22 down to p0, which is newest first because createdTime
        // is 1000 + i seconds.
        List<String> newestFirst = new ArrayList<>();
        for (int i = 0; i < 23; i++) {
            MyApp.popularCollection.document("p" + i).set(Map.of("id", "p" + i, "createdTime", new Timestamp(1000 + i, 0)));
            newestFirst.add(0, "p" + i);
        }
        List<String> shown = new ArrayList<>();
        for (Popular popular : open().adapter.popularList) {
            shown.add(popular.getId());
        }
        assertEquals(newestFirst, shown);
    }

    private static String choose(int cell) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BackgroundActivity activity = open();
        // Three first-child steps down from the recycler reach the group whose children are the
        // cells, and cell indexes into that group.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.binding.recyclerView.getChildAt(0)).getChildAt(0);
        ((ViewGroup) content.getChildAt(0)).getChildAt(cell).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getStringExtra("PATH");
    }

    @Test
    public void aChosenBackgroundIsDownloadedOnceAndReturnedAsPath() throws Exception {
        File file = new File(choose(0));
        assertEquals("popularBlue.jpeg", file.getName());
        // Bytes 1 to 3 of any PNG file are the letters PNG, so the saved picture is PNG data
        // despite its .jpeg name.
        assertEquals("PNG", new String(Files.readAllBytes(file.toPath()), 1, 3));
        // The file is overwritten and the same cell is chosen again. Getting the same path back
        // with the three bytes still in the file shows the existing file was returned without a
        // second download.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        assertEquals(file.getPath(), choose(0));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(file.toPath()));
    }
}
