/*
 * Maps a post document field for field: media URL, poster id, approval and deletion flags, clap
 * count and clapper ids. Firestore builds it through the no-argument constructor and setters, and
 * the seven-argument constructor fills everything but createdTime.
 */
package com.zalvevia.jokeapp.model;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.ArrayList;
import java.util.List;

/**
 * A meme post (Post/{postId}); createdTime is the server's write time.
 */
public class Post {
    private String postId;
    private String mediaUrl;
    private String postedBy;
    private boolean approve;
    private long likeCount;
    /**
     * Starts as an empty list so a post read without a userIds field still has a list; the
     * constructor and setter replace it with whatever is passed, null included.
     */
    private List<String> userIds = new ArrayList<>();
    private boolean deleted;
    @ServerTimestamp
    private Timestamp createdTime;

    /**
     * Needed by document.toObject(Post.class), as in ProfileActivity, which creates the object
     * before it applies the fields.
     */
    public Post() {
    }

    public Post(String postId, String mediaUrl, String postedBy, boolean approve, long likeCount,
                List<String> userIds, boolean deleted) {
        this.postId = postId;
        this.mediaUrl = mediaUrl;
        this.postedBy = postedBy;
        this.approve = approve;
        this.likeCount = likeCount;
        this.userIds = userIds;
        this.deleted = deleted;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public boolean isApprove() {
        return approve;
    }

    public void setApprove(boolean approve) {
        this.approve = approve;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    /** Users who clapped the post. */
    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Timestamp getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Timestamp createdTime) {
        this.createdTime = createdTime;
    }
}
