/*
 * Click listener that opens SignupActivity's camera-or-gallery dialog for the activity it was
 * built with.
 */
package common;

import android.view.View;

import com.zalvevia.jokeapp.ui.auth.SignupActivity;

/**
 * Offers camera or gallery for the profile picture.
 */
public class ImageClickListener implements View.OnClickListener {
    private final SignupActivity activity;

    public ImageClickListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SignupActivity.openImageSourceDialog(activity);
    }
}
