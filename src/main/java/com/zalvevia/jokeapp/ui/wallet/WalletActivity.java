/*
 * Builds its layout in code: one selectable, padded text view holding the user's public key, so it
 * can be copied.
 */
package com.zalvevia.jokeapp.ui.wallet;

import android.os.Bundle;
import android.widget.TextView;

import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.app.MyApp;

import app.auth.rpc.BaseActivity;

/**
 * The user's Kin wallet: its public key.
 */
public class WalletActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView key = new TextView(this);
        key.setTextIsSelectable(true);
        key.setPadding(32, 32, 32, 32);
        // With no signed-in user the key part is empty; the key shown is UserModel's top-level
        // pkey.
        key.setText(getString(R.string.wallet_public_key, MyApp.user == null ? "" : MyApp.user.getPkey()));
        setContentView(key);
    }
}
