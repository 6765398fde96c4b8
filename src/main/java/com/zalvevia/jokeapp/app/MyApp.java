/*
 * Wires the Firebase services into static fields during onCreate and tracks whether the app is in
 * the background. It also provides static helpers that other screens call without holding an
 * Application reference. Errors flow from handleError to toErrorMessage, which picks a message,
 * and then to a retry dialog, or to a non-cancelable one when the error means the token expired.
 * Most static getters need onCreate to have run first, and getCurrentUserDocument and
 * getClapCollection also need user to be set. The rating helpers parse the ratingValue string on
 * demand.
 */
package com.zalvevia.jokeapp.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.model.AppConstantsModel;
import com.zalvevia.jokeapp.model.UserModel;
import com.zalvevia.jokeapp.model.events.AuthTokenExipreData;
import com.zalvevia.jokeapp.model.local.ErrorMessageData;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import common.AppDialog;
import org.greenrobot.eventbus.EventBus;
import common.AuthTokenCheckTask;
import common.AuthTokenObserveTask;
import common.BaseApp;
import common.DialogListener;
import common.ExpiredSessionRetryListener;
import kotlinx.coroutines.GlobalScope;
import kotlin.Unit;
import app.auth.rpc.Navigator;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import common.SessionRefreshCallback;
import common.TokenCompleteListener;

public class MyApp extends BaseApp {

    /**
     * Assigned at the start of onCreate, and read by getPreferences and handleError, so those only
     * work after onCreate has run.
     */
    public static MyApp instance;
    public static FirebaseAuth auth;
    public static FirebaseStorage storage;
    public static StorageReference storageRef;
    public static List<UserModel> users = new ArrayList<>();
    public static CollectionReference usersCollection;
    public static CollectionReference postCollection;
    public static CollectionReference popularCollection;
    /**
     * Written by AppLifecycleTracker: true as soon as any activity pauses, false again when one
     * resumes.
     */
    public static boolean isInBackground;
    public static StorageReference uploadRef;
    public static Timestamp timestamp;
    public static AppConstantsModel appConstants;
    public static CollectionReference appConstantsCollection;
    /**
     * Must be non-null before getCurrentUserDocument or getClapCollection run, because both call
     * user.getUserId().
     */
    public static UserModel user;
    public static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other step, so static helpers reached from the later steps can already
        // see the instance.
        instance = this;
        // The token arrives asynchronously and is handled by TokenCompleteListener, so onCreate
        // does not wait for it.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new TokenCompleteListener());

        auth = FirebaseAuth.getInstance();
        FirebaseDatabase.getInstance().getReference();
        storage = FirebaseStorage.getInstance();
        // The first getFirestore call applies the settings before any collection is obtained,
        // which Firestore requires.
        usersCollection = getFirestore().collection("Users");
        postCollection = getFirestore().collection("Post");
        appConstantsCollection = getFirestore().collection("AppConstants");
        popularCollection = getFirestore().collection("Popular");
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());
        Navigator.init();
    }

    @NonNull
    public static ErrorMessageData toErrorMessage(@NonNull Context context, @Nullable Throwable throwable) {
        boolean isTokenExpire = false;
        String finalMessage = context.getString(R.string.err_auth_something_wrong);
        String apiMessage = null;
        if (throwable != null) {
            if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
                finalMessage = context.getString(R.string.err_no_internet);
            } else if (throwable instanceof SocketTimeoutException) {
                finalMessage = context.getString(R.string.err_internet_timeout);
            } else if (throwable.getMessage() != null && throwable.getMessage().startsWith("API_MESSAGE:")) {
                apiMessage = throwable.getMessage().replace("API_MESSAGE:", "");
            } else if (throwable.getMessage() != null && throwable.getMessage().equalsIgnoreCase("403")) {
                isTokenExpire = true;
            }
        }
        // Only the API_MESSAGE branch sets apiMessage, so server text replaces the default only in
        // that case.
        if (apiMessage != null) {
            finalMessage = apiMessage;
        }
        return new ErrorMessageData(isTokenExpire, finalMessage);
    }

    /**
     * If any step throws, the exception is caught and no dialog appears.
     */
    public static void handleError(@NonNull Context context, @Nullable Throwable throwable, @NonNull DialogListener callback) {
        try {
            ErrorMessageData info = toErrorMessage(context, throwable);
            String finalMessage = info.getErrorMessage();
            if (info.isTokenExpire()) {
                // Passes the static instance, so this path needs onCreate to have run.
                showMessage(instance, context, finalMessage, callback);
            } else {
                showRetryDialog(context, finalMessage, true, callback);
            }
        } catch (Exception e) {
        }
    }

    public static void refreshSessionAndShow(
            @NonNull MyApp app,
            @NonNull Context context,
            @NonNull String msg,
            @NonNull DialogListener callback
    ) {

        // Passes the caller's listener, context and message to a SessionRefreshCallback, which
        // acts once the refresh finishes.
        app.refreshSession(
                context,
                new SessionRefreshCallback(app, callback, context, msg)
        );
    }

    public static void showMessage(
            @NonNull MyApp app,
            @NonNull Context context,
            @NonNull String message,
            @NonNull DialogListener callback
    ) {
        // Shows only a Retry button (isCancel false) and wraps the caller's callback in an
        // ExpiredSessionRetryListener that also carries the app, context and message.
        showRetryDialog(
                context,
                message,
                false,
                new ExpiredSessionRetryListener(app, context, message, callback)
        );
    }

    public static FirebaseFirestore firestore;

    public FirebaseFirestore getFirestore() {
        // Created once, and persistence is disabled so Firestore keeps no offline disk cache. The
        // settings are applied right after getInstance, before any query.
        if (firestore == null) {
            firestore = FirebaseFirestore.getInstance();
            FirebaseFirestoreSettings firestoreSettings = new FirebaseFirestoreSettings.Builder()
                    .setPersistenceEnabled(false)
                    .build();
            firestore.setFirestoreSettings(firestoreSettings);
        }
        return firestore;
    }

    public void observeAuthToken() {
        // Posts an AuthTokenExipreData event only while a user is signed in. It returns null
        // because a Java lambda standing in for a Kotlin function that returns Unit must return
        // something.
        Function1<Boolean, Unit> onSuccess =
                aBoolean -> {
                    if (auth.getCurrentUser() != null) {
                        EventBus.getDefault().post(new AuthTokenExipreData());
                    }
                    return null;
                };


        // Cancels the previous check job so repeated calls do not leave older checks running
        // alongside the new one.
        if (authJob != null) {
            authJob.cancel(null);
        }
        authJob = BuildersKt.async(
                GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AuthTokenCheckTask(this, null));
        // The observe task gets onSuccess and runs in GlobalScope, so it is not tied to any
        // activity's lifetime.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AuthTokenObserveTask(this, onSuccess, null)
        );
    }

    private class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPaused(Activity activity) {
            isInBackground = true;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            isInBackground = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public static StorageReference getProfileRef() {
        if (profileRef == null) {
            // Built on first call from the storage set in onCreate, then reused.
            profileRef = storage.getReference().child("profile");
        }
        return profileRef;
    }

    public static CollectionReference getClapCollection() {
        // Path is Users/{current uid}/userData/clapData/clapData, so it depends on user being set.
        return getCurrentUserDocument().collection("userData").document("clapData")
                .collection("clapData");
    }

    public static StorageReference profileRef;

    public static CollectionReference getApprovedPostCollection(String uid) {
        // Same nested layout as the clap collection, but for any uid passed in rather than the
        // current user.
        return usersCollection.document(uid).collection("userData").
                document("approvedPostData").
                collection("approvedPostData");
    }


    public static DocumentReference getCurrentUserDocument() {
        return usersCollection.document(user.getUserId());
    }

    public static SharedPreferences getPreferences() {
        if (preferences == null) {
            // Needs instance, so calling this before onCreate fails on a null instance.
            preferences = instance.getSharedPreferences("JustJoking", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static String cachedText = "";

    public static String ratingValue = "0.0", countValue = "0";

    /**
     * Parsing succeeds only when formatRating gives a whole number. For example, "4.0" becomes "4"
     * and returns 4, while "4.25" stays "4.25", fails to parse and returns 0.
     */
    public static int getRatingInt() {
        try {
            return Integer.parseInt(formatRating());
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * The "#.##" pattern rounds to at most two decimals and drops trailing zeros, so "3.456"
     * becomes "3.46" and "5.0" becomes "5". An unparsable ratingValue gives "0".
     */
    public static String formatRating() {
        String rating = "";
        try {
            double value = Double.parseDouble(ratingValue);
            DecimalFormat df = new DecimalFormat("#.##");
            rating = df.format(value);
        } catch (Exception e) {
            rating = "0";
        }
        return rating;
    }

    public static boolean isAboveLimit(long limit) {
        // an unparsable rating counts as 0
        int rating = 0;
        try {
            rating = Integer.parseInt(formatRating());
        } catch (Exception e) {
        }
        // Returns true when the rating is at or below limit. With limit 3 and ratingValue "5.0",
        // the rating parses to 5 and the result is false. A fractional rating such as "4.5" fails
        // to parse and counts as 0, so the result is true.
        return !(limit < rating);
    }

    public static void showRetryDialog(@NonNull Context context,
                                       @NonNull String errorMessage,
                                       boolean isCancel,
                                       @NonNull DialogListener listener) {
        /*now showing the error message */
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AppDialog.Builder builder =
                new AppDialog.Builder(context);
        builder.setMessage(errorMessage);
        builder.setPositiveText(R.string.lbl_retry);
        if (isCancel) {
            // Cancel gets a label and is shown only when isCancel is true. Retry is always
            // present, and the cancelable flag is always false.
            builder.negativeTextRes = R.string.lbl_cancel;
        }
        builder.showNegative = isCancel;
        builder.cancelable = false;
        builder.setListener(listener);
        builder.build().show();
    }
}
