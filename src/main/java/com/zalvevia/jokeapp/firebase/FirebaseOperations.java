package com.zalvevia.jokeapp.firebase;

import android.content.Context;

import com.google.firebase.Timestamp;
import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.Blob;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.model.kin_account_create.AccountPayload;
import com.zalvevia.jokeapp.model.userdata.UsersClapData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import common.ClapThreshold;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The app's Firestore reads and writes that run from a screen.
 */
public class FirebaseOperations {

    public static final Companion Companion = new Companion();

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
        return e != null && e.getMessage() != null ? e.getMessage() : context.getString(R.string.err_auth_something_wrong);
    }

    public void showAuthError(Activity activity, String message) {
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    private static void answer(Task<Void> task, Function1<? super Boolean, Unit> callback) {
        task.addOnCompleteListener(done -> callback.invoke(done.isSuccessful()));
    }

    /** Writes the time to the user's lastUsageTime, or without a user document to Time/{uid}. */
    public void addTime(Function1<? super Boolean, Unit> callback) {
        Map<String, Object> time = Map.of("lastUsageTime", Companion.now());
        FirebaseUser user = MyApp.auth.getCurrentUser();
        DocumentReference timeDocument = MyApp.firestore.collection("Time").document(user == null ? "signedOut" : user.getUid());
        answer(user == null ? timeDocument.set(time) : MyApp.usersCollection.document(user.getUid())
                .update("lastUsageTime", time.get("lastUsageTime"))
                .continueWithTask(task -> task.isSuccessful() ? task : timeDocument.set(time)), callback);
    }

    /** Stores the new Kin account's keys on the user's document as keyStore {pkey, seed}. */
    public void addKinSecretToFirebase(AccountPayload payload, Function1<? super Boolean, Unit> callback) {
        answer(MyApp.getCurrentUserDocument().update("keyStore", Map.of("pkey", payload.getPublicKey(),
                "seed", Blob.fromBytes(payload.getSecretKey().getBytes(StandardCharsets.UTF_8)))), callback);
    }

    /** Drops the merged account's seed from the user's key store. */
    public void migrateSeed(Blob seed, Function1<? super Boolean, Unit> callback) {
        answer(MyApp.getCurrentUserDocument().update("keyStore.seed", null), callback);
    }

    /** The user's claps, newest first; the first load reads at most ClapThreshold.FIRST_TIME of them. */
    public void getUserClapData(boolean firstTime, Function1<? super ArrayList<UsersClapData>, Unit> onSuccess,
                                Function1<? super Throwable, Unit> onFailure) {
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
                clap.setTimeStamp(time instanceof Timestamp ? ((Timestamp) time).toDate().getTime() : ((Number) time).longValue());
                claps.add(clap);
            }
            onSuccess.invoke(claps);
        });
    }
}
