/*
 * Success listener for reading the signed-in user's document; it hands the snapshot and the
 * activity to OtpActivity.onUserDocumentLoaded.
 */
package common;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.zalvevia.jokeapp.ui.auth.OtpActivity;

/**
 * Routes the signed-in user by their document.
 */
public class UserDocumentSuccessListener implements OnSuccessListener<DocumentSnapshot> {
    private final OtpActivity activity;

    public UserDocumentSuccessListener(OtpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(DocumentSnapshot document) {
        OtpActivity.onUserDocumentLoaded(activity, document);
    }
}
