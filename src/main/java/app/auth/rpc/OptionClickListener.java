/*
 * On a click, closes the popup, marks the post approved in memory and shows the adapter's progress
 * indicator. It then hands the post and the poster's entry from userModels to
 * MemeAdapter.loadUserPostData.
 */
package app.auth.rpc;

import android.view.View;
import android.widget.PopupWindow;

import com.zalvevia.jokeapp.model.Post;

/**
 * The "approve" option of a post: approves it and starts rewarding the poster.
 */
public class OptionClickListener implements View.OnClickListener {
    private final MemeAdapter adapter;
    private final PopupWindow popupWindow;
    private final Post post;

    public OptionClickListener(MemeAdapter adapter, PopupWindow popupWindow, Post post) {
        this.adapter = adapter;
        this.popupWindow = popupWindow;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the popup even if a later step throws.
        popupWindow.dismiss();
        post.setApprove(true);
        adapter.progressHelper.show();
        // userModels is looked up by the post's getPostedBy value.
        MemeAdapter.loadUserPostData(adapter, post, adapter.userModels.get(post.getPostedBy()));
    }
}
