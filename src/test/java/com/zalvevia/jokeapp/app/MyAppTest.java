/*
 * Exercises the application class under Robolectric: its startup collections and stored push
 * token, the mapping of exceptions to error messages and dialogs, the rating helpers and the
 * expired-token event. The static helpers idleUntil, startApiServer and signIn are shared with the
 * other UI tests. idleUntil pumps the main looper while background work finishes, and signIn
 * drives a phone sign-in by reading the SMS code back out of the log. JUnit makes a fresh instance
 * for each test, so the heard list starts empty and collects only what the dialog listener and the
 * event subscriber report during that test; the signed-in user is dropped after every test.
 */
package com.zalvevia.jokeapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import app.auth.rpc.BaseActivity;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.model.AppConstantsModel;
import com.zalvevia.jokeapp.model.events.AuthTokenExipreData;
import com.zalvevia.jokeapp.model.local.ErrorMessageData;
import com.zalvevia.jokeapp.server.ApiServer;
import common.DialogListener;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {
    /**
     * Records, in order, which dialog button or bus event reached this test, so an assertion can
     * check both that one callback fired and that the other did not.
     */
    private final List<String> heard = new ArrayList<>();
    private final DialogListener listener = new DialogListener() {
        @Override
        public void onPositive() {
            heard.add("positive");
        }

        @Override
        public void onNegative() {
            heard.add("negative");
        }
    };

    /**
     * Runs after each test so a user signed in by one test cannot make the session checks of the
     * next one pass.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Polls up to 100 times, each time running queued main-looper work and then sleeping 50 ms, so
     * it waits about five seconds at most; it returns early once the condition holds and never
     * fails on its own, leaving the caller's assertions to report a timeout.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs even when the condition held on entry, so callbacks posted by the
        // work that just finished are delivered before the caller looks at state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The API server stand-in on a free port, with the app pointed at it. */
    public static ApiServer startApiServer() throws java.io.IOException {
        int port;
        // Binding port 0 lets the system choose a free port; the socket is closed at once so the
        // port can be handed to the server.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The property is set before the server starts, so the URL is already in place by the time
        // the server is running.
        System.setProperty("api.base.url", "http://localhost:" + port + "/");
        return ApiServer.start(port);
    }

    public static void signIn(String phone) throws InterruptedException {
        // A one-element array holds the id because the callback, an inner class, can only capture
        // an effectively final variable.
        String[] verificationId = new String[1];
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                .setPhoneNumber(phone).setTimeout(60L, TimeUnit.SECONDS)
                .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                    }

                    // Only the code-sent callback does anything; if verification fails or
                    // completes at once, the id stays null and the wait below runs its full five
                    // seconds.
                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }
                }).build());
        idleUntil(() -> verificationId[0] != null);
        // The code is the last six characters of the first message logged under the
        // PhoneAuthProvider tag, so this helper expects its code to be the first one logged in the
        // test.
        String sms = ShadowLog.getLogsForTag("PhoneAuthProvider").get(0).msg;
        FirebaseAuth.getInstance().signInWithCredential(
                PhoneAuthProvider.getCredential(verificationId[0], sms.substring(sms.length() - 6)));
        // The sign-in task is not awaited directly; polling for a current user is how the helper
        // knows it has finished.
        idleUntil(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
    }

    @Test
    public void bootsWithCollectionsAndPreferences() throws Exception {
        // Checks that Robolectric built the real application class, so its startup code ran before
        // the test.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        DocumentSnapshot[] constants = new DocumentSnapshot[1];
        MyApp.appConstantsCollection.document("IoqU8ovMwGZtJghIIFXX").get().addOnSuccessListener(d -> constants[0] = d);
        int[] popular = new int[1];
        MyApp.popularCollection.get().addOnSuccessListener(q -> popular[0] = q.size());
        MyApp.usersCollection.document("u1").set(java.util.Map.of("firstName", "Ann"));
        MyApp.postCollection.document("p1").set(java.util.Map.of("deleted", false));
        // Waits for both the constants document and the push token in preferences, since these
        // arrive through separate asynchronous calls.
        idleUntil(() -> constants[0] != null && MyApp.getPreferences().contains("firebase_token"));
        assertEquals(10, constants[0].toObject(AppConstantsModel.class).getPayForPost());
        assertEquals(3, popular[0]);
        // Reading back through the plain firestore instance by collection name checks that
        // usersCollection and postCollection point at the Users and Post collections.
        assertEquals("Ann", MyApp.firestore.collection("Users").document("u1").get().getResult().get("firstName"));
        assertTrue(MyApp.firestore.collection("Post").document("p1").get().getResult().exists());
        assertFalse(MyApp.getPreferences().getString("firebase_token", "").isEmpty());
    }

    @Test
    public void toErrorMessageMapsEachKindOfError() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        String noInternet = c.getString(R.string.err_no_internet);
        String generic = c.getString(R.string.err_auth_something_wrong);
        assertEquals(noInternet, MyApp.toErrorMessage(c, new UnknownHostException()).getErrorMessage());
        assertEquals(noInternet, MyApp.toErrorMessage(c, new ConnectException()).getErrorMessage());
        assertEquals(c.getString(R.string.err_internet_timeout), MyApp.toErrorMessage(c, new SocketTimeoutException()).getErrorMessage());
        // A message starting with API_MESSAGE: is shown with that prefix removed, here leaving Low
        // balance.
        assertEquals("Low balance", MyApp.toErrorMessage(c, new Exception("API_MESSAGE:Low balance")).getErrorMessage());
        // A bare 403 message marks the result as an expired token but still shows the generic
        // text.
        ErrorMessageData expired = MyApp.toErrorMessage(c, new Exception("403"));
        assertTrue(expired.isTokenExpire());
        assertEquals(generic, expired.getErrorMessage());
        // A null exception is not treated as expiry and falls back to the generic message.
        assertFalse(MyApp.toErrorMessage(c, null).isTokenExpire());
        assertEquals(generic, MyApp.toErrorMessage(c, null).getErrorMessage());
    }

    @Test
    public void handleErrorShowsRetryAndCancelAndAButtonReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A timeout is not an expiry, so the dialog offers both Retry and a visible negative
        // button.
        MyApp.handleError(activity, new SocketTimeoutException(), listener);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Clicking the negative button must reach the listener only as onNegative, so heard holds
        // just that one entry.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("negative"), heard);
    }

    @Test
    public void expiredSessionDialogRetriesOnlyAfterARefresh() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // For a 403 the negative button is hidden, leaving Retry as the only way out.
        MyApp.handleError(activity, new Exception("403"), listener);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, first.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Nobody is signed in: the refresh fails and the dialog comes again.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refresh is asynchronous, so the test waits until a different dialog becomes the
        // latest one.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(second != first && second.isShowing());
        // A failed refresh must not call the listener at all.
        assertTrue(heard.isEmpty());
        signIn("+15550001111");
        // With a user signed in, the refresh succeeds, the retry reaches onPositive and a token is
        // stored in firebaseToken.
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !heard.isEmpty());
        assertEquals(List.of("positive"), heard);
        assertNotNull(MyApp.firebaseToken);
    }

    @Test
    public void ratingHelpersFollowTheirComments() {
        // Expected values traced case by case: 4.50 formats as 4.5, with getRatingInt 0 and
        // isAboveLimit(0) true; 3.0 formats as 3, with getRatingInt 3, isAboveLimit(5) true and
        // isAboveLimit(2) false; the unparsable x formats as 0.
        MyApp.ratingValue = "4.50";
        assertEquals("4.5", MyApp.formatRating());
        assertEquals(0, MyApp.getRatingInt());
        assertTrue(MyApp.isAboveLimit(0));
        MyApp.ratingValue = "3.0";
        assertEquals("3", MyApp.formatRating());
        assertEquals(3, MyApp.getRatingInt());
        assertTrue(MyApp.isAboveLimit(5));
        assertFalse(MyApp.isAboveLimit(2));
        MyApp.ratingValue = "x";
        assertEquals("0", MyApp.formatRating());
    }

    /**
     * Collects expiry events from EventBus; it receives them only while the last test has this
     * instance registered.
     */
    @Subscribe
    public void onExpired(AuthTokenExipreData event) {
        heard.add("expired");
    }

    @Test
    public void expiredTokenReachesTheShownScreenOnlyWhileSignedIn() throws Exception {
        EventBus.getDefault().register(this);
        try {
            // Observed while signed out, the token watch must post nothing; the short sleep gives
            // any background check time to report before the looper is drained.
            MyApp.instance.observeAuthToken();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(heard.isEmpty());

            // The one-second token lifetime is set before signing in, so the token issued by the
            // forced refresh can expire while the test waits.
            System.setProperty("firebase.auth.tokenLifetimeSeconds", "1");
            signIn("+15550002222");
            FirebaseAuth.getInstance().getCurrentUser().getIdToken(true);
            // A started screen gives the expiry somewhere to show its dialog; it is stopped once
            // the dialog appears.
            ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
            MyApp.instance.observeAuthToken();
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            screen.stop();
            // Exactly one expiry event is expected, and the dialog on the screen shows the generic
            // error text.
            assertEquals(List.of("expired"), heard);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_auth_something_wrong),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        } finally {
            // Clearing the property and unregistering in finally keep a failed assertion from
            // leaking the short lifetime or the subscription into later tests.
            System.clearProperty("firebase.auth.tokenLifetimeSeconds");
            EventBus.getDefault().unregister(this);
        }
    }
}
