/*
 * A listener for a retry prompt that keeps the post, the user and the record list from the failed
 * attempt. Positive shows progress and calls adapter.updateUserPostData again with those same
 * inputs. Negative leaves the flow where it stopped.
 */
package app.auth.rpc;

import com.zalvevia.jokeapp.model.Post;
import com.zalvevia.jokeapp.model.UserModel;
import com.zalvevia.jokeapp.model.userdata.UsersPostData;

import java.util.ArrayList;

import common.DialogListener;

/**
 * Retries recording the approved post for the poster, then the reward.
 */
public class RetryRewardCallback implements DialogListener {
    private final MemeAdapter adapter;
    private final Post post;
    private final UserModel userModel;
    /**
     * The records loaded before the failure, handed back unchanged on retry.
     */
    private final ArrayList<UsersPostData> userPostData;

    public RetryRewardCallback(MemeAdapter adapter, Post post, UserModel userModel, ArrayList<UsersPostData> userPostData) {
        this.adapter = adapter;
        this.post = post;
        this.userModel = userModel;
        this.userPostData = userPostData;
    }

    @Override
    public void onPositive() {
        adapter.progressHelper.show();
        adapter.updateUserPostData(post, userModel, userPostData);
    }

    @Override
    public void onNegative() {
    }
}
