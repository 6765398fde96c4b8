/*
 * Runs the home screen's startup sequence by chaining asynchronous Firebase and API callbacks
 * until the view model is asked to navigate home. onCreate starts a time check through
 * FirebaseOperations. On success, a snapshot listener on an app-constants document triggers
 * fetchUserDocument, whose result routes to Kin account creation, to account merging plus
 * key-store migration, or to clap data loading. Those successful branches end in
 * proceedToNextStep, except that a seed migration reruns fetchUserDocument. The view model's
 * pushTokenState then either shows the Memes fragment, registering the FCM token first, or retries
 * proceedToNextStep. One LoadingDialog is shared by all steps, and the preference flags user_data
 * and push_token_v1 let later launches skip the clap download and token registration.
 */
package com.zalvevia.jokeapp.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.auth.rpc.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.firestore.Blob;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.firebase.FirebaseOperations;
import com.zalvevia.jokeapp.model.AppConstantsModel;
import com.zalvevia.jokeapp.model.UserModel;
import com.zalvevia.jokeapp.model.kin_account_create.AccountPayload;
import com.zalvevia.jokeapp.notification.MyFirebaseMessagingService;
import com.zalvevia.jokeapp.ui.wallet.WalletActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.coroutines.EmptyCoroutineContext;

import common.ApiClient;
import app.auth.rpc.AppLogger;
import app.auth.rpc.BaseActivity;
import common.ClapProgress;
import common.ClapStore;
import common.ClapThreshold;
import kotlinx.coroutines.BuildersKt;
import common.CreateAccountCallback;
import common.CreateAccountErrorHandler;
import app.auth.rpc.DialogUtils;
import common.DialogListener;
import common.ErrorMessageHandler;
import common.LoadClapsBlock;
import common.LoadUserErrorHandler;
import app.auth.rpc.LoadingDialog;
import common.MemesFragment;
import common.MergeAccountsCallback;
import common.MergeErrorHandler;
import app.auth.rpc.Navigator;
import app.auth.rpc.PopularViewModel;
import common.PushTokenErrorHandler;
import common.PushTokenRegistrar;
import common.RetryHandler;
import common.ScreenRoute;
import common.ServiceLocator;
import common.SetupErrorHandler;
import kotlinx.coroutines.CoroutineStart;
import common.SyncUserBlock;
import common.TokenErrorHandler;
import common.TokenListener;
import common.UserRepository;

public class HomeActivity extends BaseActivity {
    public PopularViewModel viewModel;
    public LoadingDialog loadingDialog;
    /**
     * Kept as an explicit Activity reference for use inside lambdas and anonymous listeners, where
     * FirebaseOperations and MyApp.handleError need it.
     */
    public final Activity activity = this;
    public final String tag = HomeActivity.class.getSimpleName();
    /**
     * Set by the first back press and cleared by a main-thread callback 2000 ms later; while it is
     * true, the next back press exits.
     */
    public boolean doubleBackToExitPressedOnce;
    public UserRepository userRepository;
    /**
     * Handle of the app-constants snapshot listener; it is non-null once listenAppConstants has
     * run, and it is removed in onDestroy.
     */
    public ListenerRegistration appConstantsRegistration;

    /**
     * Each of these static methods only forwards to the instance method of the same step on the
     * passed activity.
     */
    public static void callCheckPushToken(HomeActivity activity) {
        activity.checkPushToken();
    }

    public static void callCreateKinAccount(HomeActivity activity) {
        activity.createKinAccount();
    }

    public static void callLoadUserData(HomeActivity activity) {
        activity.loadUserData();
    }

    public static void callFetchUserDocument(HomeActivity activity) {
        activity.fetchUserDocument();
    }

    public static void callProceedToNextStep(HomeActivity activity) {
        activity.proceedToNextStep();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_home);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        viewModel = new ViewModelProvider(this).get(PopularViewModel.class);
        userRepository = ServiceLocator.get(UserRepository.class).getValue();

        // A true value leads to checkPushToken. False calls proceedToNextStep, which shows the
        // loading dialog and calls navigateHome again, so each false value retries that step.
        viewModel.pushTokenState.observe(this, isSucceed -> {
            if (isSucceed) {
                checkPushToken();
            } else {
                proceedToNextStep();
            }
        });

        // Only true reacts, and false values are ignored; the setup handler receives a null
        // throwable.
        viewModel.errorState.observe(this, isError -> {
            if (isError) {
                MyApp.handleError(this, null, new SetupErrorHandler(this));
                loadingDialog.dismiss();
            }
        });

        // Shown before the time check starts; being non-cancelable, it stays until a later step or
        // error path dismisses it.
        loadingDialog.show();
        // This is the first link of the startup chain; the result arrives in onTimeChecked.
        new FirebaseOperations(this).addTime(isChecked -> onTimeChecked(isChecked));

        Function1<String, Unit> tokenCallback = new Function1<String, Unit>() {
            @Override
            public Unit invoke(String token) {
                AppLogger.logger.log("FcmToken=" + token);
                return null;
            }
        };
        // This token request only logs the FCM token; registration with the backend happens in
        // checkPushToken.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new TokenListener(tokenCallback));
    }

    public final void createKinAccount() {
        // Failures while showing the dialog are printed and swallowed, so the account request
        // below is sent regardless.
        try {
            if (!activity.isFinishing()) {
                loadingDialog.show();
                loadingDialog.setMessage("Your account is being created please be patient. It could take up to two minutes.");
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        AppLogger.logger.log("createAccountOnKin method call");
        // On success the returned payload is written to Firebase, and onKinSecretAdded decides
        // whether to continue or to close the activity.
        Function1<AccountPayload, Unit> onSuccess = payload -> {
            FirebaseOperations firebaseOperations = new FirebaseOperations(activity);
            firebaseOperations.addKinSecretToFirebase(payload, isSucceed -> onKinSecretAdded(payload, isSucceed));
            return null;
        };
        Function1<Throwable, Unit> onError = error -> {
            loadingDialog.dismiss();
            MyApp.handleError(activity, error, new CreateAccountErrorHandler(this));
            return null;
        };
        ApiClient.getService().callApiCreateUserAndInitBalance().enqueue(new CreateAccountCallback(onSuccess, onError));
    }

    public final void checkPushToken() {
        // The flag is written by onPushTokenReceived after a successful registration; once it is
        // set, this method skips the token fetch and only shows the Memes tab.
        boolean hasToken = MyApp.getPreferences().getBoolean("push_token_v1", false);
        if (hasToken) {
            runOnUiThread(() -> {
                handleIntentScreen(getIntent());
                if (!isFinishing()) {
                    HomeTab tab = HomeTab.Memes;
                    // Every fragment is hidden first, and the Memes fragment is reused by its tag
                    // when present, so repeated calls show one instance instead of adding another.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    for (int i = 0; i < fragments.size(); i++) {
                        transaction.hide(fragments.get(i));
                    }
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab.name());
                    if (fragment != null) {
                        transaction.show(fragment);
                    } else {
                        transaction.add(R.id.nav_host_fragment, new MemesFragment(), tab.name());
                    }
                    transaction.commit();
                    loadingDialog.dismiss();
                }
            });
            return;
        }
        loadingDialog.show();
        // Without the flag, a fresh FCM token is fetched and passed to PushTokenRegistrar. A
        // failed fetch or a failed registration dismisses the dialog and goes to its own error
        // handler.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                loadingDialog.dismiss();
                MyApp.handleError(this, task.getException(), new TokenErrorHandler(this));
                return;
            }

            String pushToken = task.getResult();
            new PushTokenRegistrar().register(this, pushToken,
                    registered -> onPushTokenReceived(registered),
                    error -> {
                        loadingDialog.dismiss();
                        MyApp.handleError(this, error, new PushTokenErrorHandler(this));
                        return null;
                    });
        });
    }

    /**
     * Sets push_token_v1 before touching the UI so that the next checkPushToken takes the cached
     * branch; the token argument is not used here. The UI steps match the cached branch of
     * checkPushToken and run on the main thread.
     */
    public Unit onPushTokenReceived(String token) {
        MyApp.getPreferences()
                .edit()
                .putBoolean("push_token_v1", true)
                .apply();
        runOnUiThread(() -> {
            handleIntentScreen(getIntent());
            if (!isFinishing()) {
                HomeTab tab = HomeTab.Memes;
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (int i = 0; i < fragments.size(); i++) {
                    transaction.hide(fragments.get(i));
                }
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab.name());
                if (fragment != null) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.nav_host_fragment, new MemesFragment(), tab.name());
                }
                transaction.commit();
                loadingDialog.dismiss();
            }
        });
        return null;
    }

    /**
     * Receives the result of FirebaseOperations.addTime. True starts listening for app constants
     * and empties the shared clap store; false shows the no-internet retry dialog and dismisses
     * the loading dialog.
     */
    public Unit onTimeChecked(Boolean isChecked) {
        if (isChecked) {
            listenAppConstants();
            ClapStore.getInstance().claps.clear();
        } else {
            MyApp.showRetryDialog(this, getString(R.string.err_no_internet), false, new RetryHandler(this));
            loadingDialog.dismiss();
        }
        return null;
    }

    /**
     * This second fetch passes false as the flag; onUserClapDataLoaded uses it when the first list
     * is below the threshold, and its result goes to handleClapData.
     */
    public final void loadClapData() {
        new FirebaseOperations(activity).getUserClapData(
                false,
                claps -> handleClapData(claps),
                error -> showError(error));
    }

    /**
     * Calls increment once per item, but the check uses the list size, not the index. A list at or
     * above ClapThreshold.FIRST_TIME increments once, completes and breaks on the first pass. A
     * list of, say, 3 items under a larger threshold increments three times and never completes.
     * An empty list does neither, and every case continues through markUserDataSaved.
     */
    public Unit handleClapData(ArrayList response) {
        ClapProgress progressService = new ClapProgress(this);
        for (int idx = 0; idx < response.size(); idx++) {
            progressService.increment();
            if (response.size() >= ClapThreshold.FIRST_TIME.value) {
                progressService.complete();
                break;
            }
        }
        markUserDataSaved();
        return null;
    }

    /**
     * Setting user_data makes a later loadUserData read claps from the repository instead of
     * Firebase, and the chain then moves on.
     */
    public final void markUserDataSaved() {
        MyApp.getPreferences()
                .edit()
                .putBoolean("user_data", true)
                .apply();

        proceedToNextStep();
    }

    /**
     * Shows the loading dialog and hands navigation to the view model; the pushTokenState observer
     * set in onCreate reacts to what the view model reports.
     */
    public final void proceedToNextStep() {
        loadingDialog.show();
        viewModel.navigateHome(this);
    }

    public final void loadUserData() {
        // With user_data set, claps are loaded by a coroutine in the repository's view-model scope
        // and stored in ClapStore, and the chain continues without the loading dialog being shown
        // here.
        boolean alreadyLoaded = MyApp.getPreferences().getBoolean("user_data", false);
        if (alreadyLoaded) {
            Function1<List, Unit> onLoaded = claps -> {
                ClapStore.getInstance().store(claps);
                proceedToNextStep();
                return null;
            };
            BuildersKt.launch(ViewModelKt.getViewModelScope(userRepository), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new LoadClapsBlock(userRepository, onLoaded, null));
            return;
        }
        loadingDialog.show();
        FirebaseOperations firebaseOperations = new FirebaseOperations(activity);
        Function1<ArrayList, Unit> onSuccess = clapList -> onUserClapDataLoaded(clapList);

        Function1<Throwable, Unit> onFailure = error -> {
            loadingDialog.dismiss();
            MyApp.handleError(this, error, new LoadUserErrorHandler(this));
            return null;
        };

        // This first load passes true as the flag, and the list goes to onUserClapDataLoaded.
        firebaseOperations.getUserClapData(true, onSuccess, onFailure);
    }

    public Unit onUserClapDataLoaded(ArrayList clapList) {
        // An empty list skips saving and the threshold check but still marks data as saved, so the
        // next launch takes the cached branch of loadUserData.
        if (clapList.size() <= 0) {
            markUserDataSaved();
            return null;
        }

        // The list is saved to the repository before the threshold check, whichever branch
        // follows.
        userRepository.saveClaps(clapList);

        ClapProgress progressService = new ClapProgress(this);
        // At or above the first-time threshold, progress is completed at once. Below it, a second
        // clap fetch runs and handleClapData finishes the step.
        if (clapList.size() >= ClapThreshold.FIRST_TIME.value) {
            progressService.complete();
            markUserDataSaved();
        } else {
            loadClapData();
        }

        return null;
    }

    public Unit showError(Throwable error) {
        loadingDialog.dismiss();
        MyApp.handleError(this, error, new ErrorMessageHandler(this));
        return null;
    }

    public final void fetchUserDocument() {
        if (!activity.isFinishing()) {
            loadingDialog.show();
            loadingDialog.setMessage("Please wait");
        }
        // With no signed-in Firebase user the flow cannot continue, so the user is sent to login.
        FirebaseUser user = MyApp.auth.getCurrentUser();
        if (user == null) {
            loadingDialog.dismiss();
            DialogUtils.showError("Something went wrong. Please login again.");
            Navigator.navigateToLogin(this);
            return;
        }

        MyApp.usersCollection.document(user.getUid()).get()
                .addOnCompleteListener(task -> {
                    // An unsuccessful task is handled only by the failure listener below, and a
                    // successful read of a missing document shows the setup dialog. For an
                    // existing document, the ID token is refreshed with forceRefresh true before
                    // onUserDataLoaded runs.
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            user.getIdToken(true).addOnSuccessListener(result -> onUserDataLoaded(document, result));
                        } else
                            showSetupDialog();
                    }
                })
                .addOnFailureListener(e -> showSetupDialog());
    }

    public final void showSetupDialog() {
        // Positive (Retry) retries the document fetch, which can repeat without limit. Negative
        // (Cancel) sends the user to login.
        MyApp.handleError(activity, null, new DialogListener() {
            @Override
            public void onPositive() {
                HomeActivity.this.fetchUserDocument();
            }

            @Override
            public void onNegative() {
                Navigator.navigateToLogin(HomeActivity.this);
            }
        });

        loadingDialog.dismiss();
    }

    public void onUserDataLoaded(DocumentSnapshot document, GetTokenResult result) {
        // Publishes the fresh token, the user model and lastUsageTime into MyApp's static fields;
        // later steps such as mergeAccounts and onKinSecretAdded read the user back through
        // MyApp.user.
        MyApp.firebaseToken = result.getToken();
        MyApp.instance.observeAuthToken();
        AppLogger.tag("firebaseToken").log(MyApp.firebaseToken);
        UserModel user = document.toObject(UserModel.class);
        MyApp.user = user;
        if (user != null)
            user.setUserId(document.getId());

        // lastUsageTime must be a Firestore Timestamp or absent; a missing field gives null, and
        // any other type makes this cast throw.
        MyApp.timestamp = (Timestamp) document.get("lastUsageTime");

        BuildersKt.launch(ViewModelKt.getViewModelScope(userRepository), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new SyncUserBlock(userRepository, null));

        // The UpdateUser broadcast is sent before the null check, so receivers are notified even
        // when the document could not be mapped to a user.
        Intent intent = new Intent("UpdateUser");
        sendBroadcast(intent);
        if (user == null)
            return;

        if (user.getKeyStore() == null) {
            // No key store yet, so the Kin account has not been created.
            createKinAccount();
            return;
        }

        // A non-empty public key in the key store leads to a merge; an empty or null key falls
        // back to creating a new account.
        if (!TextUtils.isEmpty(user.getKeyStore().getPkey())) {
            mergeAccounts();
        } else {
            createKinAccount();
        }
    }

    /**
     * The merge request takes no arguments here; on success it continues with the key-store
     * migration for MyApp.user, which onUserDataLoaded set.
     */
    public final void mergeAccounts() {
        Function1<String, Unit> onSuccess = response -> {
            migrateKeyStore(MyApp.user);
            return null;
        };

        Function1<Throwable, Unit> onError = error -> {
            loadingDialog.dismiss();
            MyApp.handleError(activity, error, new MergeErrorHandler(this));
            return null;
        };
        ApiClient.getService().callApiMergeAccounts().enqueue(new MergeAccountsCallback(onSuccess, onError));
    }

    /**
     * Receives the result of storing the new account payload in Firebase. Success clears the
     * dialog message, stores the public key on MyApp.user and continues with proceedToNextStep;
     * failure closes the activity through showAccountCreationError.
     */
    public Unit onKinSecretAdded(AccountPayload payload, Boolean isSucceed) {
        if (isSucceed) {
            loadingDialog.setMessage("");
            AppLogger.logger.log("TAG add keystore to firebase");
            MyApp.user.setPkey(payload.getPublicKey());
            Toast.makeText(
                    activity,
                    "Your Kin Wallet Is Being Created And Might Take Up To Two Minutes To Use",
                    Toast.LENGTH_LONG).show();
            proceedToNextStep();
        } else
            showAccountCreationError();

        return null;
    }

    public final void showAccountCreationError() {
        loadingDialog.dismiss();
        loadingDialog.setMessage("");
        DialogUtils.showError("Something went wrong. Please restart app again.");
        // The activity closes after the error is shown, so retrying requires starting the app
        // again.
        finish();
    }

    /**
     * The seed is read from MyApp.user, and the pkey branch reads the passed user, which
     * mergeAccounts supplies as MyApp.user; both need a non-null key store. With a seed, a
     * successful migrateSeed reruns fetchUserDocument so that onUserDataLoaded routes the reloaded
     * document again, and a failed one closes the activity. Without a seed, the public key is
     * copied and clap data is loaded.
     */
    public final void migrateKeyStore(UserModel user) {
        Blob seed = MyApp.user.getKeyStore().getSeed();
        if (seed != null) {
            FirebaseOperations firebaseOperations = new FirebaseOperations(activity);

            firebaseOperations.migrateSeed(seed, response -> {
                if (response) {
                    fetchUserDocument();
                } else {
                    finish();
                }
                return null;
            });
        } else {
            MyApp.user.setPkey(user.getKeyStore().getPkey());
            loadUserData();
        }
    }

    public final void listenAppConstants() {
        // Without network a dialog is shown, but the listener is still attached.
        if (!Navigator.isNetworkAvailable(activity)) {
          DialogUtils.showNoInternet();
        }
        // One listener at a time: a time check that succeeds again replaces it, destroy removes it.
        if (appConstantsRegistration != null) {
            appConstantsRegistration.remove();
        }
        // The listener fires for the current document and again on every change to it, so each
        // update saves the constants and reruns fetchUserDocument.
        appConstantsRegistration = MyApp.appConstantsCollection.document("IoqU8ovMwGZtJghIIFXX")
                .addSnapshotListener((document, e) -> {
                    if (e != null) {
                        AppLogger.tag(tag).error("Listen failed.%s", e.getMessage());
                            loadingDialog.dismiss();
                        Navigator.navigateToLogin(this);
                        return;
                    }
                    if (document != null && document.exists()) {
                        AppConstantsModel constants = document.toObject(AppConstantsModel.class);
                        Navigator.saveAppConstants(constants);
                        // MyApp.appConstants is checked after saveAppConstants; if it is still
                        // null, the user is sent to login instead of continuing.
                        if (MyApp.appConstants != null) {
                            fetchUserDocument();
                        } else {
                            loadingDialog.dismiss();
                            DialogUtils.showError("Something went wrong. Please login again.");
                            Navigator.navigateToLogin(activity);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // For example, a press at 0 ms sets the flag and shows the toast. A second press before
        // the 2000 ms reset calls super and exits, while one after the reset starts the cycle
        // again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.msg_press_back_to_exit), Toast.LENGTH_SHORT).show();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the registration stops snapshot callbacks that would otherwise call
        // fetchUserDocument or navigate from a destroyed activity.
        if (appConstantsRegistration != null) {
            appConstantsRegistration.remove();
        }
    }

    /**
     * Only Memes is used in this class, and the constant's name doubles as the fragment tag.
     */
    public enum HomeTab {Home, Memes, Profile}

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the running activity gets the same screen routing as startup.
        handleIntentScreen(intent);
    }

    public final void handleIntentScreen(Intent intent) {
        MyFirebaseMessagingService.clearNotifications();
        // The extra may be missing, and key.equals(null) is false, so a null or unknown value
        // leaves the route at ScreenRoute.None. For example, an extra equal to WalletEnrollSlot's
        // key opens WalletActivity, and any other key does nothing further here.
        String screenKey = intent.getStringExtra("screen");
        String route = ScreenRoute.None.key;

        for (ScreenRoute screenRoute : ScreenRoute.values()) {
            if (screenRoute.key.equals(screenKey)) {
                route = screenRoute.key;
                break;
            }
        }

        if (ScreenRoute.WalletEnrollSlot.key.equals(route)) {
            Navigator.start(this, WalletActivity.class);
        }
    }
}
