/*
 * Drives the meme feed (MemesFragment inside BaseActivity) and the profile screen against the
 * in-memory Firestore and the ApiServer from MyAppTest. Each test signs in with signInAs and
 * writes Post documents with post, then builds the screen. It then changes Firestore or clicks
 * rows and runs the main looper so snapshot updates reach the views, which views and texts read
 * back. State lives in statics (MyApp.user, BaseApp.firebaseToken and the Firestore data), so
 * setUp hides earlier posts and tearDown resets the sign-in and the token.
 */
package com.zalvevia.jokeapp.app;

import static java.util.concurrent.CompletableFuture.supplyAsync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import app.auth.rpc.BaseActivity;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.model.AppConstantsModel;
import com.zalvevia.jokeapp.model.Post;
import com.zalvevia.jokeapp.model.UserModel;
import com.zalvevia.jokeapp.model.kin_account_create.AccountPayload;
import com.zalvevia.jokeapp.server.ApiServer;
import com.zalvevia.jokeapp.ui.NewActivity.ImageZoomActivity;
import com.zalvevia.jokeapp.ui.create_meme.CreateMemeActivity;
import com.zalvevia.jokeapp.ui.profile.ProfileActivity;
import common.ApiClient;
import common.BaseApp;
import common.CreateAccountCallback;
import common.MemesFragment;
import common.ServiceLocator;
import common.UserRepository;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MemeFeedTest {
    private ApiServer server;
    /**
     * Set only by startFeed; tearDown destroys it when present.
     */
    private ActivityController<BaseActivity> feed;

    @Before
    public void setUp() throws Exception {
        server = MyAppTest.startApiServer();
        // The in-memory Firestore outlives a test: earlier posts leave the feed.
        for (DocumentSnapshot post : MyApp.postCollection.get().getResult()) {
            post.getReference().update("deleted", true);
        }
    }

    @After
    public void tearDown() {
        if (feed != null) {
            feed.destroy();
        }
        server.stop();
        // The property, the token and the signed-in user are process-wide, so they are reset for
        // the next test.
        System.clearProperty("api.base.url");
        BaseApp.firebaseToken = null;
        FirebaseAuth.getInstance().signOut();
    }

    private static String createKinAccount() throws InterruptedException {
        // A one-element array lets the callback lambda store the payload; idleUntil keeps running
        // until it is set.
        AccountPayload[] account = new AccountPayload[1];
        ApiClient.getService().callApiCreateUserAndInitBalance().enqueue(new CreateAccountCallback(a -> {
            account[0] = a;
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE));
        MyAppTest.idleUntil(() -> account[0] != null);
        return account[0].getPublicKey();
    }

    /** Signs in as the app's current user with a Users document (and a Kin account when asked); gives the uid. */
    private static String signInAs(String phone, String name, boolean admin, boolean kin) throws Exception {
        ShadowLog.clear();
        MyAppTest.signIn(phone);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // getResult is read at once, which needs the token task already complete; the token goes
        // into BaseApp.firebaseToken.
        BaseApp.firebaseToken = FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).getResult().getToken();
        // Map.of is immutable, so it is copied into a HashMap before keyStore can be added.
        Map<String, Object> user = new HashMap<>(Map.of("userId", uid, "firstName", name, "admin", admin));
        if (kin) {
            user.put("keyStore", Map.of("pkey", createKinAccount()));
        }
        MyApp.usersCollection.document(uid).set(user);
        // MyApp.user is read back from the stored document, so it holds the fields written above
        // as UserModel converts them.
        MyApp.user = MyApp.usersCollection.document(uid).get().getResult().toObject(UserModel.class);
        return uid;
    }

    private static void post(String id, String postedBy, boolean approve, long likes, long seconds) {
        // The image URL follows the post id, and the clapper list starts empty; seconds sets
        // createdTime, which orders the feed newest first.
        Post post = new Post(id, "file:/memes/" + id + ".png", postedBy, approve, likes, new ArrayList<>(), false);
        post.setCreatedTime(new Timestamp(seconds, 0));
        MyApp.postCollection.document(id).set(post);
    }

    private static Map<String, Object> stored(String path) {
        return MyApp.firestore.collection("Post").document(path).get().getResult().getData();
    }

    private View startFeed() throws InterruptedException {
        feed = Robolectric.buildActivity(BaseActivity.class).setup();
        // commitNow attaches the fragment synchronously; idling then lets the first Firestore
        // results reach the list.
        feed.get().getFragmentManager().beginTransaction().add(android.R.id.content, new MemesFragment(), "Memes").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return feed.get().findViewById(android.R.id.content);
    }

    /**
     * Collects matching views depth-first, parent before children, so rows come back in their
     * order in the view tree.
     */
    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    private static List<String> texts(View root, int id) {
        return views(root, id).stream().map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }

    private static void clickOptionOfFirstRow(View root, int option) {
        views(root, R.id.optionsButton).get(0).performClick();
        // The options button opens a popup window; its approve entry is expected to be visible, as
        // it is for the admins who use this helper.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.approveOption).getVisibility());
        menu.findViewById(option).performClick();
    }

    @Test
    public void feedShowsVisiblePostsNewestFirstFollowsChangesZoomsARowAndOpensTheEditor() throws Exception {
        MyApp.usersCollection.document("ann").set(Map.of("userId", "ann", "firstName", "Ann", "userProfileUrl", "file:/ann.png"));
        MyApp.usersCollection.document("cid").set(Map.of("userId", "cid", "firstName", "Cid"));
        String uid = signInAs("+15550003001", "Vic", false, false);
        post("old", "ann", true, 1, 1000);
        post("new", "cid", true, 2, 2000);
        post("pending", "ann", false, 3, 3000);
        post("gone", "cid", true, 4, 4000);
        MyApp.postCollection.document("gone").update("deleted", true);
        View root = startFeed();
        // Only approved, undeleted posts show, newest first: new (2 likes, by Cid) then old (1
        // like, by Ann); pending and gone are left out.
        assertEquals(List.of("2", "1"), texts(root, R.id.likeCount));
        assertEquals(List.of("Cid", "Ann"), texts(root, R.id.userName));
        // Vic is not an admin, so neither status texts nor option buttons show.
        for (View hidden : views(root, R.id.statusText)) {
            assertEquals(View.GONE, hidden.getVisibility());
        }
        for (View hidden : views(root, R.id.optionsButton)) {
            assertEquals(View.GONE, hidden.getVisibility());
        }

        // A post whose server time is not known yet goes first; one with no claps may have no clapper list.
        Map<String, Object> fresh = new HashMap<>(Map.of("postId", "fresh", "postedBy", "cid", "approve", true,
                "deleted", false, "likeCount", 7));
        // put is used because Map.of rejects null values.
        fresh.put("userIds", null);
        MyApp.postCollection.document("fresh").set(fresh);
        shadowOf(Looper.getMainLooper()).idle();
        MyApp.postCollection.document("fresh").update("likeCount", 8);
        shadowOf(Looper.getMainLooper()).idle();
        // fresh still shows 7: its update to 8 likes brought no new clapper.
        assertEquals(List.of("7", "2", "1"), texts(root, R.id.likeCount));
        // Incoming like data replaces the local one only with both more likes and more clappers.
        MyApp.postCollection.document("new").update("likeCount", 9);
        shadowOf(Looper.getMainLooper()).idle();
        // 9 likes with the same empty clapper list leaves new at 2.
        assertEquals(List.of("7", "2", "1"), texts(root, R.id.likeCount));
        MyApp.postCollection.document("new").update("likeCount", 9, "userIds", List.of("eve"));
        shadowOf(Looper.getMainLooper()).idle();
        // With eve added, new now has both more likes and more clappers and shows 9.
        assertEquals(List.of("7", "9", "1"), texts(root, R.id.likeCount));
        views(root, R.id.clapButton).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clapping fresh, whose clapper list was null, stores a list holding only the signed-in
        // uid.
        assertEquals(List.of(uid), stored("fresh").get("userIds"));

        ((View) views(root, R.id.memeImage).get(2).getParent()).performClick();
        // Rows are fresh, new, old, so image 2 clicked above belongs to old by Ann; the zoom
        // intent carries its image URL and Ann's name and profile picture.
        Intent zoom = shadowOf(feed.get()).getNextStartedActivity();
        assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("file:/memes/old.png", zoom.getStringExtra("IMAGE_URL"));
        assertEquals("Ann", zoom.getStringExtra("NAME"));
        assertEquals("file:/ann.png", zoom.getStringExtra("PROFILE_URL"));
        // Building the zoom activity from that intent shows the poster's name.
        Activity zoomed = Robolectric.buildActivity(ImageZoomActivity.class, zoom).setup().get();
        assertEquals("Ann", ((TextView) zoomed.findViewById(R.id.userName)).getText().toString());

        views(root, R.id.addButton).get(0).performClick();
        assertEquals(CreateMemeActivity.class.getName(), shadowOf(feed.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clapCountsOnceOnAnotherUsersPostAndIsOffOnOwnPost() throws Exception {
        String uid = signInAs("+15550003002", "Vic", false, false);
        post("theirs", "ann", true, 0, 1000);
        // mine is newer, so it is row 0, and its clap button and count are disabled.
        post("mine", uid, true, 0, 2000);
        View root = startFeed();
        assertFalse(views(root, R.id.clapButton).get(0).isEnabled());
        assertFalse(views(root, R.id.likeCount).get(0).isEnabled());
        // Two clicks on the other user's post count once: likeCount 1 and one clapper.
        for (int i = 0; i < 2; i++) {
            views(root, R.id.clapButton).get(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1L, stored("theirs").get("likeCount"));
        assertEquals(List.of(uid), stored("theirs").get("userIds"));
        assertEquals(List.of("0", "1"), texts(root, R.id.likeCount));
        assertEquals(R.drawable.ic_clap_fill,
                shadowOf(((ImageView) views(root, R.id.clapButton).get(1)).getDrawable()).getCreatedFromResId());
        // The counted clap also writes one document naming the post to the clap collection.
        List<DocumentSnapshot> claps = MyApp.getClapCollection().get().getResult().getDocuments();
        assertEquals(1, claps.size());
        assertEquals("theirs", claps.get(0).get("post_id"));
        UserRepository local = ServiceLocator.get(UserRepository.class).getValue();
        // getClaps blocks, so supplyAsync runs it on a pool thread off the main thread; the loop
        // waits for saveClaps, which writes on the IO dispatcher.
        MyAppTest.idleUntil(() -> supplyAsync(local::getClaps).join().size() == 1);
        assertEquals("theirs", supplyAsync(local::getClaps).join().get(0).getPost_id());
    }

    @Test
    public void adminDeletesAPostAfterConfirming() throws Exception {
        signInAs("+15550003003", "Ada", true, false);
        post("bad", "ann", false, 0, 1000);
        View root = startFeed();
        // An unapproved post shows Pending to an admin.
        assertEquals(List.of("Pending"), texts(root, R.id.statusText));
        clickOptionOfFirstRow(root, R.id.deleteOption);
        // The positive button of the confirmation dialog marks the post deleted, and its row
        // leaves the feed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, stored("bad").get("deleted"));
        assertTrue(views(root, R.id.memeImage).isEmpty());
    }

    @Test
    public void adminApprovalPaysThePosterAfterARetriedPaymentAndShowsApproved() throws Exception {
        // The poster signs in first only to get a Kin account and its key; the admin then signs in
        // as the current user.
        String poster = signInAs("+15550003004", "Pat", false, true);
        String posterKey = MyApp.user.getKeyStore().getPkey();
        signInAs("+15550003005", "Ada", true, false);
        MyApp.appConstants = MyApp.appConstantsCollection.document("IoqU8ovMwGZtJghIIFXX").get().getResult()
                .toObject(AppConstantsModel.class);
        post("joke", poster, false, 0, 1000);
        // An approval of an earlier day does not count in today's rewardEarn.
        MyApp.getApprovedPostCollection(poster).document().set(Map.of("post_id", "older", "timeStamp", 1000L));
        View root = startFeed();
        clickOptionOfFirstRow(root, R.id.approveOption);

        // The admin has no Kin account yet: the payment fails and Retry pays again.
        MyAppTest.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Retry".contentEquals(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        // While the payment has failed, the post stays unapproved.
        assertEquals(false, stored("joke").get("approve"));
        // Giving the admin a Kin account before Retry lets the second payment go through.
        createKinAccount();
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MyAppTest.idleUntil(() -> Boolean.TRUE.equals(stored("joke").get("approve")));

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After approval the dialog is closed, the poster's balance reads 105 and the row shows
        // Approved.
        assertEquals(105, server.balance(posterKey));
        assertEquals(List.of("Approved"), texts(root, R.id.statusText));
        // rewardEarn is 1, counting only today's approval, while the approved-post collection
        // holds both the older record and the new one.
        assertEquals(1L, MyApp.usersCollection.document(poster).get().getResult().get("rewardEarn"));
        assertEquals(2, MyApp.getApprovedPostCollection(poster).get().getResult().size());
    }

    @Test
    public void profileShowsOnlyTheUsersPostsInProfileRows() throws Exception {
        String uid = signInAs("+15550003006", "Ann", false, false);
        post("first", uid, true, 0, 1000);
        post("second", uid, false, 0, 2000);
        post("others", "cid", true, 0, 3000);
        // Of the four posts, only first and second belong to Ann and are not deleted; approval
        // does not matter here.
        post("removed", uid, true, 0, 4000);
        MyApp.postCollection.document("removed").update("deleted", true);
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = profile.findViewById(android.R.id.content);
        assertEquals(List.of("Ann"), texts(root, R.id.userName));
        // Image tags hold post ids, newest first, and profile rows have no clap button.
        assertEquals(List.of("second", "first"), views(root, R.id.memeImage).stream().map(View::getTag).collect(Collectors.toList()));
        assertTrue(views(root, R.id.clapButton).isEmpty());
    }
}
