package app.auth.rpc;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.zalvevia.jokeapp.model.Popular;
import com.zalvevia.jokeapp.ui.create_meme.choose.background.BackgroundActivity;

/**
 * Adds a loaded page of Popular backgrounds to the background screen's grid. An empty page leaves
 * the grid as it is, so no further page is asked for.
 */
public class OnPopularLoadListener implements OnCompleteListener<QuerySnapshot> {
    private final BackgroundActivity activity;

    public OnPopularLoadListener(BackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<QuerySnapshot> task) {
        // Dismissed first, so the spinner closes on every outcome.
        activity.loadingDialog.dismiss();
        if (!task.isSuccessful()) {
            DialogUtils.showError(task.getException().getMessage());
        } else if (!task.getResult().isEmpty()) {
            // Appends after the items already loaded, so earlier pages stay in front.
            for (DocumentSnapshot document : task.getResult().getDocuments()) {
                activity.adapter.popularList.add(document.toObject(Popular.class));
            }
            // The full refresh rebinds the new last row, which asks PopularGridAdapter for the
            // next page.
            activity.adapter.notifyDataSetChanged();
        }
    }
}
