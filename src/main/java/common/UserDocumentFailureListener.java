/*
 * Failure listener for reading the user's document during sign-in: it closes the progress dialog
 * and shows the message FirebaseOperations derives from the exception.
 */
package common;

import com.google.android.gms.tasks.OnFailureListener;
import com.zalvevia.jokeapp.firebase.FirebaseOperations;
import com.zalvevia.jokeapp.ui.auth.OtpActivity;

/**
 * Shows why the user's document could not be read.
 */
public class UserDocumentFailureListener implements OnFailureListener {
    private final OtpActivity activity;

    public UserDocumentFailureListener(OtpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        // Dismissed before the error is shown, so the wait ends on failure as well.
        activity.progressDialog.dismiss();
        FirebaseOperations operations = new FirebaseOperations(activity);
        operations.showAuthError(activity, operations.getError(e));
    }
}
