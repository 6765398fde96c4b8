package app.auth.rpc;

import com.zalvevia.jokeapp.model.Post;

/**
 * Ends the reward flow once the poster is paid and the post is approved.
 */
public class RewardCallback {
    private final MemeAdapter adapter;
    private final Post post;

    public RewardCallback(MemeAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    /**
     * This is the last step of the reward flow: the progress is hidden first, then the adapter
     * refreshes the post.
     */
    public void onRewarded() {
        adapter.progressHelper.dismiss();
        adapter.updatePost(post);
    }
}
