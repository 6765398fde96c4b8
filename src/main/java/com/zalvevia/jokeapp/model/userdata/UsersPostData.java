package com.zalvevia.jokeapp.model.userdata;

import com.google.firebase.Timestamp;

/**
 * A post of the user that was rewarded: a row of user_post, with timeStamp in epoch milliseconds.
 */
public class UsersPostData {
    private int id;
    private String post_id;
    private long timeStamp;

    public void setId(int id) {
        this.id = id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTimeStamp(Timestamp timeStamp) {
        this.timeStamp = timeStamp.toDate().getTime();
    }
}
