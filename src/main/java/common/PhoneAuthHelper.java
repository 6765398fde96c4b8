package common;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * The auth instance and the activity a phone sign-in runs for.
 */
public class PhoneAuthHelper {
    /**
     * The default auth instance, taken when the helper is created.
     */
    public final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    public final Activity activity;

    public PhoneAuthHelper(Activity activity) {
        this.activity = activity;
    }
}
