/*
 * Walks CreateMemeActivity through its steps: pick an image (step 1), choose a template (2), edit
 * captions (3), preview (4) and upload. pickImage grants the permissions and answers the document
 * picker with a generated 600 by 600 JPEG. chooseTemplate then clicks a row in the templates list,
 * so tests reach the editor quickly. The upload test also starts the API server, signs in, creates
 * an account with its initial balance and loads the app constants, so the posting fee can be
 * traced against the developer's balance. After each test the server, if one was started, is
 * stopped and the sign-in and stored token are cleared.
 */
package com.zalvevia.jokeapp.ui.create_meme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.zalvevia.jokeapp.app.MyAppTest.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.app.MyAppTest;
import com.zalvevia.jokeapp.model.AppConstantsModel;
import com.zalvevia.jokeapp.server.ApiServer;
import common.ApiClient;
import common.BaseApp;
import common.CreateAccountCallback;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import kotlin.Unit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CreateMemeActivityTest {
    private ApiServer server;

    /**
     * Only the upload test starts a server, hence the null check; the static token is reset
     * because that test sets it directly.
     */
    @After
    public void stop() {
        if (server != null) {
            server.stop();
            System.clearProperty("api.base.url");
        }
        FirebaseAuth.getInstance().signOut();
        BaseApp.firebaseToken = null;
    }

    /**
     * Writes a blank bitmap of the given size as a full-quality JPEG into a temp file in the cache
     * directory, giving the picker and the loader a real file to read.
     */
    static File jpeg(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("picked", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Step 1: the gallery card opens the picker, which hands back an image. */
    private static CreateMemeActivity pickImage() throws Exception {
        // With camera and storage permissions granted, the gallery card goes straight to the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreateMemeActivity activity = Robolectric.buildActivity(CreateMemeActivity.class).setup().get();
        activity.binding.galleryCard.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(600, 600))));
        // Idling lets the activity finish handling the picked image and move to the templates
        // step.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void chooseTemplate(CreateMemeActivity activity, int row) {
        // The recycler's first child holds the row container, so rows are reached two levels down;
        // row is the child index inside that container.
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.binding.templatesRecycler.getChildAt(0)).getChildAt(0);
        rows.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap shown(android.widget.ImageView view) {
        // Casts the view's drawable to a BitmapDrawable so tests can compare the exact bitmap
        // object shown.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void galleryImageOffersTemplates3012AndBackGoesOneStep() throws Exception {
        CreateMemeActivity activity = pickImage();
        assertEquals(2, activity.currentStep);
        assertEquals(View.VISIBLE, activity.binding.templatesLayout.getVisibility());
        assertEquals(View.GONE, activity.binding.stepOneLayout.getVisibility());
        // Row positions map to template numbers 3, 0, 1, 2, so row 2 later selects template 1.
        int[] numbers = {3, 0, 1, 2};
        for (int row = 0; row < 4; row++) {
            chooseTemplate(activity, row);
            assertEquals(numbers[row], activity.selectedTemplate.getNumber());
            assertEquals(3, activity.currentStep);
            assertEquals(View.VISIBLE, activity.binding.editorLayout.getVisibility());
            // Back from the editor returns only to the templates step, not to step 1.
            activity.onBackPressed();
            assertEquals(2, activity.currentStep);
            assertEquals(View.VISIBLE, activity.binding.templatesLayout.getVisibility());
        }
        chooseTemplate(activity, 2);
        activity.binding.editor.topBottomCaptionView.performClick();
        // Tapping the caption band opens a dialog, and saving it fills the top and bottom
        // captions.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.topCaptionInput)).setText("Caption for template 1");
        ((EditText) dialog.findViewById(R.id.bottomCaptionInput)).setText("bottom line");
        dialog.findViewById(R.id.saveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View band = activity.binding.editor.topBottomCaptionView;
        TextView bottom = activity.binding.editor.bottomCaption;
        // The bottom caption must be at least one line tall and must end within the band's height
        // minus its bottom padding.
        assertTrue(bottom.getHeight() >= bottom.getLineHeight() && bottom.getBottom() <= band.getHeight() - band.getPaddingBottom());
        // Two back presses from the editor go through the templates step to step 1.
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(1, activity.currentStep);
        assertEquals(View.VISIBLE, activity.binding.stepOneLayout.getVisibility());

        // A picture that cannot be opened leaves the user on step 1 with an error.
        activity.binding.galleryCard.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The file is never created, so opening it fails; the user stays on step 1 and sees the
        // generic error.
        File gone = new File(activity.getCacheDir(), "gone.jpg");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.currentStep);
        assertEquals(activity.getString(R.string.err_auth_something_wrong),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Row 1 selects template 0: the preview draws no placeholder text, going back restores it,
     * saving a caption redraws the image, and the font buttons stay within their limits.
     */
    @Test
    public void templateZeroPreviewsWithoutPlaceholdersRedrawsSavedCaptionsAndKeepsSizesInBounds() throws Exception {
        CreateMemeActivity activity = pickImage();
        chooseTemplate(activity, 1);
        // The editor bitmap with placeholder text is kept so the test can show that a saved
        // caption produces a new bitmap.
        Bitmap placeholders = shown(activity.binding.editor.memeImage);
        activity.binding.generateButton.performClick();
        assertEquals(4, activity.currentStep);
        assertEquals(View.VISIBLE, activity.binding.previewLayout.getVisibility());
        // Both captions are empty in the preview, so placeholder prompts never reach the generated
        // image, and the preview shows the very bitmap held in currentBitmap.
        assertEquals("", activity.editorElements.getCaptionTop().getText() + activity.editorElements.getCaptionBottom().getText());
        assertSame(activity.currentBitmap, shown(activity.binding.previewSection.previewImage));
        activity.onBackPressed();
        assertEquals(3, activity.currentStep);
        // Going back to the editor brings the placeholder prompt back for the empty top caption.
        assertEquals(activity.getString(R.string.tap_to_add_top_caption), activity.editorElements.getCaptionTop().getText());

        activity.binding.editor.memeImage.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.topCaptionInput)).setText(" When the build passes ");
        dialog.findViewById(R.id.saveButton).performClick();
        // The spaces around the typed caption are trimmed on save, and the untouched bottom
        // caption stays empty rather than showing its prompt.
        assertEquals("When the build passes", activity.editorElements.getCaptionTop().getText());
        assertEquals("", activity.editorElements.getCaptionBottom().getText());
        assertNotSame(placeholders, activity.currentBitmap);
        assertSame(activity.currentBitmap, shown(activity.binding.editor.memeImage));

        // Twenty-five increases stop at 30 and twenty-five decreases stop at 12; the bottom
        // caption reports the same size, so one size applies to both captions.
        for (int i = 0; i < 25; i++) {
            activity.binding.increaseButton.performClick();
        }
        assertEquals(30, activity.editorElements.getCaptionTop().getFontSize());
        for (int i = 0; i < 25; i++) {
            activity.binding.decreaseButton.performClick();
        }
        assertEquals(12, activity.editorElements.getCaptionBottom().getFontSize());
        // One increase followed by back is expected to leave captionFontSize at 12, with the
        // decrease button disabled.
        activity.binding.increaseButton.performClick();
        activity.onBackPressed();
        assertEquals(12, activity.captionFontSize);
        assertFalse(activity.binding.decreaseButton.isEnabled());
    }

    private static void upload(CreateMemeActivity activity) throws InterruptedException {
        // Taps upload, accepts the confirmation and waits until some other dialog becomes the
        // latest one, which marks the end of the upload attempt.
        activity.binding.uploadButton.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
    }

    @Test
    public void uploadStoresThePostThenPaysTheFeeOrShowsTheRefusal() throws Exception {
        server = MyAppTest.startApiServer();
        MyAppTest.signIn("+15550006666");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // BaseApp.firebaseToken is filled from the signed-in user's current id token before the
        // account call below; the After method clears it again.
        BaseApp.firebaseToken = FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).getResult().getToken();
        Object[] account = new Object[1];
        // The error callback ignores its argument, so a failed account call shows up only as the
        // wait below running out with account still null.
        ApiClient.getService().callApiCreateUserAndInitBalance().enqueue(new CreateAccountCallback(a -> {
            account[0] = a;
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE));
        idleUntil(() -> account[0] != null);
        // The constants are loaded here to get the developer address that receives the posting
        // fee.
        MyApp.appConstants = MyApp.appConstantsCollection.document("IoqU8ovMwGZtJghIIFXX").get().getResult()
                .toObject(AppConstantsModel.class);
        String developer = MyApp.appConstants.getDeveloperAddress();
        // The developer balance is read before the upload so the fee can be checked as a
        // difference.
        long before = server.balance(developer);

        CreateMemeActivity activity = pickImage();
        // Row 0 selects template 3.
        chooseTemplate(activity, 0);
        activity.binding.generateButton.performClick();
        upload(activity);
        idleUntil(() -> server.balance(developer) != before);
        // With payForPost at 10 the developer gains exactly 10, and one post by this user is
        // stored with a non-empty media file under a post path.
        assertEquals(before + 10, (long) server.balance(developer));
        List<DocumentSnapshot> posts = MyApp.postCollection.whereEqualTo("postedBy", uid).get().getResult().getDocuments();
        assertEquals(1, posts.size());
        Uri media = Uri.parse((String) posts.get(0).get("mediaUrl"));
        assertTrue(media.getPath().contains("/post/") && new File(media.getPath()).length() > 0);
        assertFalse(activity.binding.uploadButton.isEnabled());

        // Raising the fee to 1000 makes the payment fail: the low-balance message is shown, and
        // the developer balance stays at before plus 10.
        MyApp.appConstants.setPayForPost(1000);
        activity.binding.generateButton.performClick();
        upload(activity);
        idleUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Kin"));
        assertEquals("Your Kin balance is too low for this payment.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(before + 10, (long) server.balance(developer));
    }

    @Test
    public void loadOrientedBitmapSamplesLargeImagesAndTurnsThemUpright() throws Exception {
        File file = jpeg(3000, 1000);
        ExifInterface exif = new ExifInterface(file.getPath());
        // EXIF orientation 6 means the picture must be turned 90 degrees clockwise to stand
        // upright.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // The 3000 by 1000 source is expected back halved to 1500 by 500 and then rotated, giving
        // 500 wide by 1500 tall.
        Bitmap bitmap = CreateMemeActivity.loadOrientedBitmap(RuntimeEnvironment.getApplication(), file);
        assertEquals(500, bitmap.getWidth());
        assertEquals(1500, bitmap.getHeight());
    }
}
