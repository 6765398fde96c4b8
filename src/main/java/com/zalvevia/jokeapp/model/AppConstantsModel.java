package com.zalvevia.jokeapp.model;

/**
 * App-wide settings (AppConstants/IoqU8ovMwGZtJghIIFXX).
 */
public class AppConstantsModel {
    /**
     * Field names match the document's keys. Firestore fills them through the setters, so renaming
     * a getter and setter pair changes which key is read.
     */
    private long payForPost;
    private String developerAddress;

    /** Kin charged for uploading a post. */
    public long getPayForPost() {
        return payForPost;
    }

    public void setPayForPost(long payForPost) {
        this.payForPost = payForPost;
    }

    /** Kin address that receives post fees. */
    public String getDeveloperAddress() {
        return developerAddress;
    }

    public void setDeveloperAddress(String developerAddress) {
        this.developerAddress = developerAddress;
    }

    private long rewardForPost;

    /** Kin paid to the poster when an admin approves a post. */
    public long getRewardForPost() {
        return rewardForPost;
    }

    public void setRewardForPost(long rewardForPost) {
        this.rewardForPost = rewardForPost;
    }
}
