package com.zalvevia.jokeapp.model.userdata;

import com.google.firebase.Timestamp;

/**
 * A row of the user's local records: a post id and the time, in epoch milliseconds.
 */
public abstract class UserRecord {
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
        // Converts to epoch milliseconds, dropping anything finer than a millisecond. A null
        // argument throws.
        this.timeStamp = timeStamp.toDate().getTime();
    }
}
