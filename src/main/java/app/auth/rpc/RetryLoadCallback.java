/*
 * A listener for a retry prompt. Positive shows the adapter's progress indicator first, then
 * re-runs loadUserPostData with the same adapter, post and user. Negative does nothing, so the
 * flow stops there.
 */
package app.auth.rpc;

import com.zalvevia.jokeapp.model.Post;
import com.zalvevia.jokeapp.model.UserModel;

import common.DialogListener;

/**
 * Retries loading the poster's approved-post records of the reward flow.
 */
public class RetryLoadCallback implements DialogListener {
    private final MemeAdapter adapter;
    private final Post post;
    private final UserModel userModel;

    public RetryLoadCallback(MemeAdapter adapter, Post post, UserModel userModel) {
        this.adapter = adapter;
        this.post = post;
        this.userModel = userModel;
    }

    @Override
    public void onPositive() {
        adapter.progressHelper.show();
        MemeAdapter.loadUserPostData(adapter, post, userModel);
    }

    @Override
    public void onNegative() {
    }
}
