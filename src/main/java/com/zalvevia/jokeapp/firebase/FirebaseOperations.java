/*
 * Results reach callers through Kotlin function callbacks. Writes go through answer, which reduces
 * a Task to true or false. Reads build UsersClapData or UsersPostData lists before onSuccess is
 * called. multipleRewardForPost chains a Kin payment, two document updates and RewardCallback, and
 * can start itself again from a retry dialog. Every timestamp written comes from Companion.now,
 * the device clock.
 */
package com.zalvevia.jokeapp.firebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.Blob;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.model.Post;
import com.zalvevia.jokeapp.model.UserModel;
import com.zalvevia.jokeapp.model.kin_account_create.AccountPayload;
import com.zalvevia.jokeapp.model.userdata.UsersClapData;
import com.zalvevia.jokeapp.model.userdata.UsersPostData;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Map;

import app.auth.rpc.LoadingDialog;
import app.auth.rpc.PopularViewModel;
import app.auth.rpc.RewardCallback;
import app.auth.rpc.TransactionType;
import common.ClapThreshold;
import common.DialogListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The app's Firestore reads and writes that run from a screen.
 */
public class FirebaseOperations {

    /**
     * A static holder, so callers reach now() as FirebaseOperations.Companion.now().
     */
    public static final Companion Companion = new Companion();

    /**
     * Supplies error strings, and multipleRewardForPost casts it to Activity, so that method needs
     * an Activity here.
     */
    private final Context context;

    public FirebaseOperations(Context context) {
        this.context = context;
    }

    public static final class Companion {
        private Companion() {
        }

        public Timestamp now() {
            return Timestamp.now();
        }
    }

    /** The message to show for a failed sign-in step. */
    public String getError(Exception e) {
        // Falls back to the generic auth error string both for a null exception and for one with
        // no message.
        return e != null && e.getMessage() != null ? e.getMessage() : context.getString(R.string.err_auth_something_wrong);
    }

    public void showAuthError(Activity activity, String message) {
        // Skips the dialog once the activity is finishing, because a window shown for a finishing
        // activity can fail to attach.
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * The callback sees only whether the task succeeded, never its exception.
     */
    private static void answer(Task<Void> task, Function1<? super Boolean, Unit> callback) {
        task.addOnCompleteListener(done -> callback.invoke(done.isSuccessful()));
    }

    /** Writes the time to the user's lastUsageTime, or without a user document to Time/{uid}. */
    public void addTime(Function1<? super Boolean, Unit> callback) {
        // One timestamp is taken up front, so the update and any fallback write store the same
        // instant.
        Map<String, Object> time = Map.of("lastUsageTime", Companion.now());
        FirebaseUser user = MyApp.auth.getCurrentUser();
        // Signed-out calls all write to the single Time document named signedOut.
        DocumentReference timeDocument = MyApp.firestore.collection("Time").document(user == null ? "signedOut" : user.getUid());
        // When signed in, lastUsageTime is updated on the user's document. If that fails (for
        // example when the document does not exist, since update requires it), the same map is set
        // on Time/{uid}, and the callback gets the fallback's result.
        answer(user == null ? timeDocument.set(time) : MyApp.usersCollection.document(user.getUid())
                .update("lastUsageTime", time.get("lastUsageTime"))
                .continueWithTask(task -> task.isSuccessful() ? task : timeDocument.set(time)), callback);
    }

    /** Stores the new Kin account's keys on the user's document as keyStore {pkey, seed}. */
    public void addKinSecretToFirebase(AccountPayload payload, Function1<? super Boolean, Unit> callback) {
        // Replaces the whole keyStore map with pkey and the secret key's UTF-8 bytes as a Blob;
        // the update fails if the user document does not exist.
        answer(MyApp.getCurrentUserDocument().update("keyStore", Map.of("pkey", payload.getPublicKey(),
                "seed", Blob.fromBytes(payload.getSecretKey().getBytes(StandardCharsets.UTF_8)))), callback);
    }

    /** Drops the merged account's seed from the user's key store. */
    public void migrateSeed(Blob seed, Function1<? super Boolean, Unit> callback) {
        // The dotted path changes only the nested seed, leaving keyStore.pkey in place; the field
        // stays present with a null value rather than being deleted.
        answer(MyApp.getCurrentUserDocument().update("keyStore.seed", null), callback);
    }

    /** The user's claps, newest first; the first load reads at most ClapThreshold.FIRST_TIME of them. */
    public void getUserClapData(boolean firstTime, Function1<? super ArrayList<UsersClapData>, Unit> onSuccess,
                                Function1<? super Throwable, Unit> onFailure) {
        // Newest first, so that the limited first load keeps the most recent claps.
        Query query = MyApp.getClapCollection().orderBy("timeStamp", Query.Direction.DESCENDING);
        (firstTime ? query.limit(ClapThreshold.FIRST_TIME.value) : query).get().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                onFailure.invoke(task.getException());
                return;
            }
            ArrayList<UsersClapData> claps = new ArrayList<>();
            for (DocumentSnapshot document : task.getResult()) {
                UsersClapData clap = new UsersClapData();
                clap.setPost_id((String) document.get("post_id"));
                Object time = document.get("timeStamp");
                // timeStamp may be a Firestore Timestamp or a plain number; both become epoch
                // milliseconds, for example a Timestamp of 1.5 seconds gives 1500.
                clap.setTimeStamp(time instanceof Timestamp ? ((Timestamp) time).toDate().getTime() : ((Number) time).longValue());
                claps.add(clap);
            }
            onSuccess.invoke(claps);
        });
    }

    /** The user's approved-post records; with today, only those written since the day began. */
    public void getUserPostData(String userId, boolean today, Function1<? super ArrayList<UsersPostData>, Unit> onSuccess,
                                Function1<? super Throwable, Unit> onError) {
        Query query = MyApp.getApprovedPostCollection(userId);
        if (today) {
            // Strict greater-than against start-of-day minus one millisecond keeps a record
            // stamped exactly at local midnight: if the day starts at T ms, the bound is T-1, so T
            // matches. The day follows the device's default time zone.
            query = query.whereGreaterThan("timeStamp",
                    LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1);
        }
        query.get().addOnSuccessListener(snapshot -> {
            ArrayList<UsersPostData> records = new ArrayList<>();
            for (DocumentSnapshot document : snapshot) {
                UsersPostData record = new UsersPostData();
                record.setPost_id((String) document.get("post_id"));
                // The cast unboxes a Long, so these records must store timeStamp as a number; any
                // other type throws ClassCastException.
                record.setTimeStamp((long) document.get("timeStamp"));
                records.add(record);
            }
            onSuccess.invoke(records);
        }).addOnFailureListener(onError::invoke);
    }

    /** Records the post as approved for the user, now. */
    public void updateUserPostData(String userId, String postId, Function1<Object, Unit> onSuccess,
                                   Function1<? super Throwable, Unit> onError) {
        UsersPostData record = new UsersPostData();
        record.setPost_id(postId);
        record.setTimeStamp(Companion.now());
        // document() with no id creates a new auto-id document, so each call adds a record and
        // repeats are never merged.
        MyApp.getApprovedPostCollection(userId).document().set(record)
                .addOnSuccessListener(onSuccess::invoke).addOnFailureListener(onError::invoke);
    }

    /**
     * Pays the poster the post reward, sets their rewardEarn to the count of today's approved posts and
     * approves the post. A failed payment offers Retry, which pays again.
     */
    public void multipleRewardForPost(LoadingDialog dialog, Post post, UserModel userModel, ArrayList userPostData,
                                      RewardCallback callback) {
        // The payee is the poster's public key, and the amount is the configured post reward
        // turned into a string.
        new PopularViewModel().sendPayment((Activity) context, userModel.getKeyStore().getPkey(),
                String.valueOf(MyApp.appConstants.getRewardForPost()), TransactionType.EARN, hash -> {
                    // On payment success, rewardEarn is set to the size of the passed list, not
                    // incremented. This update is not awaited before the approve write.
                    MyApp.usersCollection.document(userModel.getUserId()).update("rewardEarn", userPostData.size(),
                            "rewardEarnDate", System.currentTimeMillis());
                    // onRewarded fires whether or not approving the post succeeded, because the
                    // completion listener ignores the outcome.
                    MyApp.postCollection.document(post.getPostId()).update("approve", true)
                            .addOnCompleteListener(task -> callback.onRewarded());
                    return Unit.INSTANCE;
                }, error -> {
                    // The loading dialog is hidden while the error shows. Retry shows it again and
                    // calls this method with the same arguments, which sends a new payment.
                    dialog.dismiss();
                    MyApp.handleError(context, error, new DialogListener() {
                        @Override
                        public void onPositive() {
                            dialog.show();
                            multipleRewardForPost(dialog, post, userModel, userPostData, callback);
                        }

                        @Override
                        public void onNegative() {
                        }
                    });
                    return Unit.INSTANCE;
                });
    }
}
