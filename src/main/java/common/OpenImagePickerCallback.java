package common;

import com.zalvevia.jokeapp.ui.auth.SignupActivity;

/**
 * Offers camera or gallery once storage may be read.
 */
public class OpenImagePickerCallback implements Runnable {
    private final SignupActivity activity;

    public OpenImagePickerCallback(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A Runnable, so it can run once reading storage is allowed.
        SignupActivity.openImageSourceDialog(activity);
    }
}
