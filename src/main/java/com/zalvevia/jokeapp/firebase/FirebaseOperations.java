package com.zalvevia.jokeapp.firebase;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.model.Post;
import com.zalvevia.jokeapp.model.UserModel;
import com.zalvevia.jokeapp.model.userdata.UsersPostData;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;

import app.auth.rpc.LoadingDialog;
import app.auth.rpc.PopularViewModel;
import app.auth.rpc.RewardCallback;
import app.auth.rpc.TransactionType;
import common.DialogListener;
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

    /** The user's approved-post records; with today, only those written since the day began. */
    public void getUserPostData(String userId, boolean today, Function1<? super ArrayList<UsersPostData>, Unit> onSuccess,
                                Function1<? super Throwable, Unit> onError) {
        Query query = MyApp.getApprovedPostCollection(userId);
        if (today) {
            query = query.whereGreaterThan("timeStamp",
                    LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1);
        }
        query.get().addOnSuccessListener(snapshot -> {
            ArrayList<UsersPostData> records = new ArrayList<>();
            for (DocumentSnapshot document : snapshot) {
                UsersPostData record = new UsersPostData();
                record.setPost_id((String) document.get("post_id"));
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
        MyApp.getApprovedPostCollection(userId).document().set(record)
                .addOnSuccessListener(onSuccess::invoke).addOnFailureListener(onError::invoke);
    }

    /**
     * Pays the poster the post reward, sets their rewardEarn to the count of today's approved posts and
     * approves the post. A failed payment offers Retry, which pays again.
     */
    public void multipleRewardForPost(LoadingDialog dialog, Post post, UserModel userModel, ArrayList userPostData,
                                      RewardCallback callback) {
        new PopularViewModel().sendPayment((Activity) context, userModel.getKeyStore().getPkey(),
                String.valueOf(MyApp.appConstants.getRewardForPost()), TransactionType.EARN, hash -> {
                    MyApp.usersCollection.document(userModel.getUserId()).update("rewardEarn", userPostData.size(),
                            "rewardEarnDate", System.currentTimeMillis());
                    MyApp.postCollection.document(post.getPostId()).update("approve", true)
                            .addOnCompleteListener(task -> callback.onRewarded());
                    return Unit.INSTANCE;
                }, error -> {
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
