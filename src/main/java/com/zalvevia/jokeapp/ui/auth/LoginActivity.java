/*
 * Collects a phone number, starts Firebase phone verification for it, and on success hands the
 * verification id, resend token and number to OtpActivity; failures go to an error dialog. A
 * blocking loading dialog covers the wait and is dismissed by either callback.
 */
package com.zalvevia.jokeapp.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.firebase.FirebaseOperations;

import java.util.concurrent.TimeUnit;

import app.auth.rpc.BaseActivity;
import app.auth.rpc.DialogUtils;
import app.auth.rpc.LoadingDialog;
import common.AuthCallbacks;
import common.PhoneAuthHelper;
import common.VerificationCallbacks;

/**
 * Phone login: texts a code to the number and opens OtpActivity to enter it.
 */
public class LoginActivity extends BaseActivity {
    private LoadingDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        progressDialog = new LoadingDialog(this);
        // Not cancelable, so the user can't dismiss it while verification runs; only the two
        // callbacks below close it.
        progressDialog.setCancelable(false);
        EditText phoneEditText = findViewById(R.id.phoneEditText);
        findViewById(R.id.sendCodeButton).setOnClickListener(view -> {
            String phone = phoneEditText.getText().toString().trim();
            // Checked after trimming, so a number of only spaces counts as empty; no other format
            // check happens before the request.
            if (phone.isEmpty()) {
                DialogUtils.showError(getString(R.string.enter_phone));
            } else {
                sendCode(phone);
            }
        });
    }

    private void sendCode(String phone) {
        progressDialog.show();
        PhoneAuthHelper authHelper = new PhoneAuthHelper(this);
        AuthCallbacks callbacks = new AuthCallbacks() {
            @Override
            public void onVerificationFailed(FirebaseException e) {
                progressDialog.dismiss();
                FirebaseOperations ops = new FirebaseOperations(LoginActivity.this);
                ops.showAuthError(LoginActivity.this, ops.getError(e));
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                progressDialog.dismiss();
                // The extra keys must match what OtpActivity reads; the resend token is
                // Parcelable, so it travels inside the Intent.
                startActivity(new Intent(LoginActivity.this, OtpActivity.class)
                        .putExtra("VerificationId", verificationId)
                        .putExtra("ResendToken", token)
                        .putExtra("userPhone", phone));
            }
        };
        // The code request times out after 60 seconds, uses the helper's auth instance, and is
        // tied to this activity; results pass through the VerificationCallbacks built from the
        // helper and the callbacks above.
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(authHelper.firebaseAuth)
                .setPhoneNumber(phone)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(new VerificationCallbacks(authHelper, callbacks))
                .build());
    }
}
