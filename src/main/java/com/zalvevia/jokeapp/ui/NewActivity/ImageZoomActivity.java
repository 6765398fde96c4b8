/*
 * Shows the NAME, PROFILE_URL and IMAGE_URL string extras given by the opener as a name, an avatar
 * and the full meme image.
 */
package com.zalvevia.jokeapp.ui.NewActivity;

import android.os.Bundle;
import android.widget.TextView;

import com.zalvevia.jokeapp.R;

import app.auth.rpc.BaseActivity;
import app.auth.rpc.GlideProvider;

/**
 * A meme image at full size with its poster's name and picture.
 */
public class ImageZoomActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);
        ((TextView) findViewById(R.id.userName)).setText(getIntent().getStringExtra("NAME"));
        // Placeholder and error both use ic_user, so the avatar shows that icon while loading and
        // when the URL is missing or fails to load.
        GlideProvider.with(this).load(getIntent().getStringExtra("PROFILE_URL"))
                .placeholder(R.drawable.ic_user).error(R.drawable.ic_user).into(findViewById(R.id.userImage));
        GlideProvider.with(this).load(getIntent().getStringExtra("IMAGE_URL")).into(findViewById(R.id.zoomImage));
    }
}
