/*
 * Verifies a phone sign-in code that an earlier step requested, using the verification id, resend
 * token and phone number read from intent extras. Submitting a code of six or more characters
 * builds a PhoneAuthCredential and signs in through the helper's FirebaseAuth. On success the
 * user's document in the users collection is fetched, and whether it exists decides between the
 * home screen and signup. A Handler-driven countdown keeps the resend button inactive for about
 * thirty seconds. A resend replaces the stored verification id, so later submissions are checked
 * against the new code.
 */
package com.zalvevia.jokeapp.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.firebase.FirebaseOperations;
import com.zalvevia.jokeapp.ui.home.HomeActivity;

import java.util.concurrent.TimeUnit;

import common.ActivityOtpBinding;
import app.auth.rpc.AppLogger;
import common.AuthCallbacks;
import common.AuthCompleteListener;
import com.google.android.gms.tasks.Task;
import app.auth.rpc.BaseActivity;
import app.auth.rpc.DataBindingUtil;
import app.auth.rpc.DialogUtils;
import app.auth.rpc.LoadingDialog;
import app.auth.rpc.Navigator;
import common.PhoneAuthHelper;
import common.UserDocumentFailureListener;
import common.UserDocumentSuccessListener;
import common.VerificationCallbacks;

public class OtpActivity extends BaseActivity {
    public ActivityOtpBinding binding;

    public String logTag = OtpActivity.class.getSimpleName();
    public String phone;
    /**
     * Replaced by each successful resend in onCodeSent; verifyOtp always reads the current value
     * when building the credential.
     */
    public String verificationId;
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public LoadingDialog progressDialog;
    public PhoneAuthHelper authHelper;
    /**
     * Seconds left before resending is allowed; CountdownRunnable decrements it and resendOtp
     * resets it to 30.
     */
    public int resendCountdown = 30;
    /**
     * Created without a Looper argument, so it posts to the thread that builds the activity, which
     * lets the runnable update the button text directly.
     */
    public Handler handler = new Handler();
    public CountdownRunnable countdownRunnable = new CountdownRunnable();

    /**
     * Static bridge that forwards a loaded user document to checkUserDocument on the given
     * activity.
     */
    public static void onUserDocumentLoaded(OtpActivity activity, DocumentSnapshot document) {
        activity.checkUserDocument(document);
    }

    public final void checkUserDocument(DocumentSnapshot document) {
        // Dismissed before branching so neither navigation path leaves the dialog showing.
        progressDialog.dismiss();
        try {
            // An existing document sends the user straight home; otherwise signup receives the
            // phone number under the "userPhone" extra.
            if (document.exists()) {
                Navigator.navigate(this, HomeActivity.class);
            } else {
                Intent intent = new Intent(this, SignupActivity.class);
                intent.putExtra("userPhone", phone);
                startActivity(intent);
            }
        } catch (Exception e) {
            // Failures while navigating are only logged, and the user stays on this screen.
            AppLogger.tag("FirebaseException").log("Exception=%s", e.getMessage());
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_otp);
        authHelper = new PhoneAuthHelper(this);
        // All three extras are expected from the screen that requested the code; verificationId
        // feeds verifyOtp, and resendToken and phone feed resendOtp.
        verificationId = getIntent().getStringExtra("VerificationId");
        resendToken = getIntent().getParcelableExtra("ResendToken");
        phone = getIntent().getStringExtra("userPhone");

        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);

        // Schedules the first countdown tick one second from now.
        handler.postDelayed(countdownRunnable, 1000);

        binding.verifyButton.setOnClickListener(view -> {
            if (validateOtpInput()) {
                verifyOtp();
            }
        });
        binding.resendButton.setOnClickListener(view -> {
            // The button label doubles as the countdown state: taps are ignored until the runnable
            // has set it back to the plain Resend text.
            if (binding.resendButton.getText().toString().equals(getString(R.string.Resend))) {
                resendOtp();
            }

        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the runnable cannot touch the binding after the activity is
        // destroyed.
        handler.removeCallbacks(countdownRunnable);
    }


    public final boolean validateOtpInput() {
        String otp = binding.otpEditText.getText().toString().trim();
        // Codes shorter than six characters are rejected, e.g. "12345", while longer ones go on to
        // the server check; the network check runs only after the format check passes.
        if (otp.isEmpty() || otp.length() < 6) {
            DialogUtils.showError(getString(R.string.enter_otp));
            return false;
        }
        if (!Navigator.isNetworkAvailable(this)) {
            DialogUtils.showNoInternet();
            return false;
        }
        return true;
    }

    public final void verifyOtp() {
        // Shown here and dismissed in onComplete whatever the outcome.
        progressDialog.show();
        String otp = binding.otpEditText.getText().toString().trim();

        AuthCallbacks callbacks = new AuthCallbacks() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                progressDialog.dismiss();
                if (task.isSuccessful()) {
                    AppLogger.tag(logTag).log("signInWithCredential:success");
                    FirebaseUser user = task.getResult().getUser();
                    if (user != null) {
                        // Looks up users/<uid> and hands this activity to the success and failure
                        // listeners to continue the flow; a null user ends here with the dialog
                        // already closed.
                        MyApp.usersCollection.document(user.getUid()).get()
                                .addOnSuccessListener(new UserDocumentSuccessListener(OtpActivity.this))
                                .addOnFailureListener(new UserDocumentFailureListener(OtpActivity.this));
                    }
                } else {
                    FirebaseOperations ops = new FirebaseOperations(OtpActivity.this);
                    // Maps the task's exception to a user-facing error through FirebaseOperations.
                    ops.showAuthError(OtpActivity.this, ops.getError(task.getException()));

                }
            }
        };
        // Pairs the current verificationId with the typed code, so after a resend the newest id is
        // used.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, otp);
        // Registering with an Activity ties the listener to that activity's lifecycle, so it is
        // removed when the activity stops.
        authHelper.firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(authHelper.activity, new AuthCompleteListener(authHelper, callbacks));
    }

    public final void resendOtp() {
        progressDialog.show();
        // Cancels any running countdown and resets it, so the timer restarts from 30 only once the
        // provider answers.
        handler.removeCallbacks(countdownRunnable);
        resendCountdown = 30;
        AuthCallbacks callbacks = new AuthCallbacks() {
            @Override
            public void onVerificationFailed(FirebaseException e) {
                progressDialog.dismiss();
                // Restarting the countdown after a failure keeps resending locked for another 30
                // seconds.
                handler.postDelayed(countdownRunnable, 1000);
                FirebaseOperations ops = new FirebaseOperations(OtpActivity.this);
                ops.showAuthError(OtpActivity.this, ops.getError(e));
            }

            @Override
            public void onCodeSent(String verifyId, PhoneAuthProvider.ForceResendingToken token) {
                verificationId = verifyId;
                progressDialog.dismiss();
                handler.postDelayed(countdownRunnable, 1000);
                DialogUtils.showInfo(getString(R.string.otp_message), Toast.LENGTH_LONG, Gravity.CENTER_HORIZONTAL);
            }

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
            }
        };
        VerificationCallbacks verificationCallbacks = new VerificationCallbacks(authHelper, callbacks);
        // Requests a fresh code for the same number with a 60-second timeout, passing the stored
        // resend token to force a new SMS.
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(authHelper.firebaseAuth)
                .setPhoneNumber(phone)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(authHelper.activity)
                .setCallbacks(verificationCallbacks)
                .setForceResendingToken(resendToken)
                .build());
    }

    public class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            // Counts down once per second until the resend button becomes usable again
            if (resendCountdown > 1) {
                resendCountdown--;
                binding.resendButton.setText(getString(R.string.Resend_in__s, resendCountdown));
                handler.postDelayed(countdownRunnable, 1000);
            } else {
                binding.resendButton.setText(getString(R.string.Resend));
            }
        }
    }
}
