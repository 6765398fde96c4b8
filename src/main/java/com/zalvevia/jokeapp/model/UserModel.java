/*
 * Maps a user's profile document: name, picture URL, admin flag, and Kin key data held twice, as a
 * top-level pkey and inside a nested KeyStore. Every field is a plain property with a getter and
 * setter, so Firestore can fill them by name.
 */
package com.zalvevia.jokeapp.model;

import com.google.firebase.firestore.Blob;

/**
 * A user's profile document (Users/{uid}).
 */
public class UserModel {
    private String userId;
    private String firstName;
    private String userProfileUrl;
    private boolean admin;
    /**
     * Null when the document has no keyStore field, so callers check it before reading the key or
     * seed.
     */
    private KeyStore keyStore;
    /**
     * Separate from keyStore.pkey; setting either leaves the other as it was. WalletActivity shows
     * this one.
     */
    private String pkey;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getUserProfileUrl() {
        return userProfileUrl;
    }

    public void setUserProfileUrl(String userProfileUrl) {
        this.userProfileUrl = userProfileUrl;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    /** The Kin public key in use. */
    public void setPkey(String pkey) {
        this.pkey = pkey;
    }

    /** The user's Kin keys: the public key and, until migrated, the secret seed. */
    public static class KeyStore {
        private String pkey;
        /**
         * A Firestore Blob, so the seed is stored as raw bytes rather than as a string.
         */
        private Blob seed;

        public String getPkey() {
            return pkey;
        }

        public void setPkey(String pkey) {
            this.pkey = pkey;
        }

        public Blob getSeed() {
            return seed;
        }

        public void setSeed(Blob seed) {
            this.seed = seed;
        }
    }

    public String getPkey() {
        return pkey;
    }
}
