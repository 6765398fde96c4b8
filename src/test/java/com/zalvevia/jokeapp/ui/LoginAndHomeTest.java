/*
 * Drives the sign-in, sign-up and home screens end to end against a freshly started API server and
 * the Firebase test services. A test builds a screen, types into fields and taps buttons through
 * the small helpers. It then waits for the next started activity or for a dialog with an exact
 * message, so each step checks where the flow went. codeSent and signIn chain LoginActivity's send
 * button to the OtpActivity intent and to the SMS code read from the log. Every test ends with the
 * server stopped, its URL cleared and the user signed out.
 */
package com.zalvevia.jokeapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;
import com.yalantis.ucrop.UCropActivity;
import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.app.MyAppTest;
import com.zalvevia.jokeapp.server.ApiServer;
import com.zalvevia.jokeapp.ui.auth.LoginActivity;
import com.zalvevia.jokeapp.ui.auth.OtpActivity;
import com.zalvevia.jokeapp.ui.auth.SignupActivity;
import com.zalvevia.jokeapp.ui.home.HomeActivity;
import com.zalvevia.jokeapp.ui.wallet.WalletActivity;
import common.AppPermissions;
import common.ScreenRoute;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginAndHomeTest {
    /**
     * A new server is started before every test and stopped after it, so account balances do not
     * carry from one test to the next.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = MyAppTest.startApiServer();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("api.base.url");
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Unlike the shared helper, this one fails with timed out after 200 rounds of idling and 25 ms
     * sleeps, about five seconds, and it does no final idle once the condition holds.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 200);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static Intent started(Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call consumes one start
        // and a later call sees only newer ones.
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The started screen is compared by class name, so a flow that opens the wrong activity
        // fails here rather than at a later lookup.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The latest dialog once it shows the message. */
    private static AlertDialog shown(String message) throws InterruptedException {
        // The message view is looked up again on every poll because the latest dialog can change
        // while waiting; only an exact text match ends the wait.
        idleUntil(() -> dialog() != null && dialog().findViewById(android.R.id.message) != null
                && message.equals(((TextView) dialog().findViewById(android.R.id.message)).getText().toString()));
        return dialog();
    }

    private static void type(Activity activity, int field, String text) {
        ((TextView) activity.findViewById(field)).setText(text);
    }

    private static void tap(Activity activity, int view) {
        // Idling after the click runs the work the click handler posted, such as showing a dialog
        // or starting an activity.
        activity.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String sms() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        // The last log entry is used because a test may send several codes, as after a resend; the
        // code is that entry's final six characters.
        String last = logs.get(logs.size() - 1).msg;
        return last.substring(last.length() - 6);
    }

    /** Sends the code through LoginActivity; the OtpActivity intent it starts. */
    private static Intent codeSent(String phone) throws InterruptedException {
        // A fresh LoginActivity each time means no earlier typing or dialog affects the send.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phoneEditText, phone);
        tap(login, R.id.sendCodeButton);
        return started(OtpActivity.class);
    }

    private static String signIn(String phone) throws InterruptedException {
        FirebaseAuth.getInstance().signInWithCredential(
                PhoneAuthProvider.getCredential(codeSent(phone).getStringExtra("VerificationId"), sms()));
        idleUntil(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    private static DocumentSnapshot user(String uid) {
        // The task result is read without waiting, so the document read must already have
        // completed.
        return MyApp.usersCollection.document(uid).get().getResult();
    }

    private static boolean memesShown(HomeActivity home) {
        // The home screen counts as loaded once a fragment tagged Memes is attached.
        return home.getSupportFragmentManager().findFragmentByTag("Memes") != null;
    }

    @Test
    public void signedOutStartEndsAtLoginWhichSendsTheCodeToOtp() throws Exception {
        // With nobody signed in, opening home should start LoginActivity, and that intent is then
        // used to build the login screen.
        Robolectric.buildActivity(HomeActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        // An empty field gives the enter-phone prompt; a number without a country code is rejected
        // by phone auth with its format message, and no screen is started.
        tap(login, R.id.sendCodeButton);
        shown(login.getString(R.string.enter_phone));
        type(login, R.id.phoneEditText, "5550001");
        tap(login, R.id.sendCodeButton);
        shown("The format of the phone number provided is incorrect: 5550001");
        assertNull(shadowOf(login).getNextStartedActivity());

        Intent otp = codeSent("+15550003333");
        assertEquals("+15550003333", otp.getStringExtra("userPhone"));
        assertNotNull(otp.getStringExtra("VerificationId"));
        assertNotNull(otp.getParcelableExtra("ResendToken"));
    }

    /**
     * The countdown blocks resend at one second and allows it after 31 seconds; the OTP field then
     * rejects a short code and a wrong code before routing by whether the user document exists.
     */
    @Test
    public void otpResendsOnlyAfterTheCountdownAndRoutesByTheUserDocument() throws Exception {
        Intent intent = codeSent("+15550004444");
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, intent).setup().get();
        String firstId = otp.verificationId;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(otp, R.id.resendButton);
        // A resend during the countdown must keep the same verification id.
        assertEquals(firstId, otp.verificationId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        tap(otp, R.id.resendButton);
        // After the countdown a new code is sent, and the test waits for the id to change before
        // reading the newest code from the log.
        idleUntil(() -> !firstId.equals(otp.verificationId));
        String code = sms();

        // Dropping the first digit leaves five digits, which the screen rejects with the enter-otp
        // prompt.
        type(otp, R.id.otpEditText, code.substring(1));
        tap(otp, R.id.verifyButton);
        shown(otp.getString(R.string.enter_otp));
        // Adding one modulo a million always gives a different six-digit code; for example 999999
        // becomes 0, padded to 000000.
        type(otp, R.id.otpEditText, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        tap(otp, R.id.verifyButton);
        shown("The sms verification code used to create the phone auth credential is invalid.");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // The right code with no user document leads to sign-up, carrying the phone number along.
        type(otp, R.id.otpEditText, code);
        tap(otp, R.id.verifyButton);
        assertEquals("+15550004444", started(SignupActivity.class).getStringExtra("userPhone"));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // After a user document is written and the user signed out, verifying again with the same
        // code still typed must route to home instead.
        MyApp.usersCollection.document(uid).set(Map.of("firstName", "Ann"));
        FirebaseAuth.getInstance().signOut();
        tap(otp, R.id.verifyButton);
        started(HomeActivity.class);
    }

    @Test
    public void signupNeedsAPictureAndANameThenUploadsAndWritesTheUser() throws Exception {
        String uid = signIn("+15550005555");
        ActivityController<SignupActivity> screen = Robolectric.buildActivity(SignupActivity.class,
                new Intent().putExtra("userPhone", "+15550005555")).setup();
        SignupActivity signup = screen.get();
        // Submitting before any picture gives the profile-picture prompt first.
        tap(signup, R.id.submitButton);
        shown(signup.getString(R.string.select_profile_picture));

        // With storage permission granted, the pick button opens the source chooser, and its item
        // 1 starts a gallery pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppPermissions.STORAGE);
        tap(signup, R.id.pickImageButton);
        shadowOf(dialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(signup).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(signup.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 600 by 400 PNG is written so the returned URI points at a real, non-square image.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(signup).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The pick result starts the crop screen, which is run for real, and its result is fed
        // back to sign-up.
        Intent crop = shadowOf(signup).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(signup).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        screen.pause().resume();
        // The cropped file is expected to be 200 by 200 pixels even though the source was 600 by
        // 400.
        Bitmap cropped = BitmapFactory.decodeFile(signup.imageFile.getPath());
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());

        // With a picture but no name the name prompt appears; with both, sign-up goes on to home.
        tap(signup, R.id.submitButton);
        shown(signup.getString(R.string.enter_user_name));
        type(signup, R.id.nameEditText, "Ann");
        tap(signup, R.id.submitButton);
        started(HomeActivity.class);
        // The user document holds the typed name, the phone from the intent and a profile URL
        // whose path is an existing file.
        DocumentSnapshot document = user(uid);
        assertEquals("Ann", document.get("firstName"));
        assertEquals("+15550005555", document.get("userPhone"));
        assertTrue(new File(Uri.parse((String) document.get("userProfileUrl")).getPath()).isFile());
    }

    /**
     * Starting home for a user without a key store creates one; a second start keeps the stored
     * public key and deletes the seed from the document.
     */
    @Test
    public void homeCreatesTheKinAccountThenMergesItAndDropsTheSeed() throws Exception {
        String uid = signIn("+15550006666");
        // The document has a name and an id but no key store, so home must create one.
        MyApp.usersCollection.document(uid).set(Map.of("firstName", "Ann", "userId", uid));
        // The screen extra routes home on to WalletActivity once setup is done, which the started
        // check below confirms.
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("screen", ScreenRoute.WalletEnrollSlot.key)).setup();
        HomeActivity home = first.get();
        idleUntil(() -> memesShown(home));
        Map<?, ?> keyStore = (Map<?, ?>) user(uid).get("keyStore");
        String pkey = (String) keyStore.get("pkey");
        // On first creation the public key is expected to start with G, and the seed is saved
        // alongside it.
        assertTrue(pkey.startsWith("G"));
        assertNotNull(keyStore.get("seed"));
        // First setup writes the current messaging token as the user's push token.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), user(uid).get("pushToken"));
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, started(WalletActivity.class)).setup().get();
        // The wallet screen's first content view is a text that must end with the public key.
        TextView key = (TextView) ((ViewGroup) wallet.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(key.getText().toString().endsWith(pkey));

        // Changing the stored push token lets the test check that the second start leaves it
        // alone.
        MyApp.usersCollection.document(uid).update("pushToken", "registered before");
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> memesShown(again));
        // The second start removes the seed both from the stored key store and from the in-memory
        // user, while the public key stays the same.
        assertNull(((Map<?, ?>) user(uid).get("keyStore")).get("seed"));
        assertEquals(pkey, MyApp.user.getPkey());
        assertNull(MyApp.user.getKeyStore().getSeed());
        assertEquals("registered before", user(uid).get("pushToken"));

        // The first back press arms the exit; after 2.1 seconds the next press only arms it again,
        // and a third press inside the window finishes the screen.
        again.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        again.onBackPressed();
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());

        // A time check that succeeds again keeps one app constants listener, and destroy drops it.
        MyApp.user = null;
        // Clearing the in-memory user and repeating a successful time check makes home load it
        // again; the wait ends when the user is back and the loading dialog has closed.
        home.onTimeChecked(true);
        idleUntil(() -> MyApp.user != null && !home.loadingDialog.isShowing());
        // After destroy and sign-out, a change to payForPost must leave the first screen not
        // finishing; the value is then set back to 10.
        first.destroy();
        FirebaseAuth.getInstance().signOut();
        MyApp.appConstantsCollection.document("IoqU8ovMwGZtJghIIFXX").update("payForPost", 20);
        shadowOf(Looper.getMainLooper()).idle();
        MyApp.appConstantsCollection.document("IoqU8ovMwGZtJghIIFXX").update("payForPost", 10);
        assertFalse(home.isFinishing());
    }

    /**
     * Covers the setup error dialogs in turn: no user document, a public key the API does not
     * know, and an API that answers 403.
     */
    @Test
    public void setupAndApiErrorsShowTheirDialogs() throws Exception {
        String uid = signIn("+15550007777");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no user document home shows the generic error, and its negative button leads back
        // to login.
        shown(MyApp.instance.getString(R.string.err_auth_something_wrong))
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        started(LoginActivity.class);
        // A failed clap data fetch closes the loading dialog under its error.
        home.loadingDialog.show();
        home.showError(new IOException("Clap data unavailable"));
        assertFalse(home.loadingDialog.isShowing());

        // A key store with an unknown public key gives the no-account message with a negative
        // button offered.
        MyApp.usersCollection.document(uid).set(Map.of("firstName", "Bo", "keyStore", Map.of("pkey", "GUNKNOWN")));
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(View.VISIBLE, shown("You have no Kin account yet.").getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // Port 0 picks a free port; this server answers every request with 403, and the app is
        // pointed at it instead of the normal server.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        refusing.createContext("/", exchange -> {
            // A length of -1 tells HttpServer that the response has no body.
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        refusing.start();
        System.setProperty("api.base.url", "http://localhost:" + refusing.getAddress().getPort() + "/");
        try {
            MyApp.usersCollection.document(uid).set(Map.of("firstName", "Bo"));
            Robolectric.buildActivity(HomeActivity.class).setup();
            // A 403 is handled as an expired session, so the negative button is hidden.
            assertEquals(View.GONE, shown(MyApp.instance.getString(R.string.err_auth_something_wrong)).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        } finally {
            // Stopping with no delay frees the port at once; the After method still clears the
            // base URL.
            refusing.stop(0);
        }
    }
}
