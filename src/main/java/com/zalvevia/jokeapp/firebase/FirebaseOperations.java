package com.zalvevia.jokeapp.firebase;

import android.content.Context;

import com.google.firebase.Timestamp;

/**
 * The app's Firestore reads and writes that run from a screen.
 */
public class FirebaseOperations {

    public static final Companion Companion = new Companion();

    private final Context context;

    public FirebaseOperations(Context context) {
        this.context = context;
    }

    public static final class Companion {
        private Companion() {
        }

        public Timestamp now() {
            return Timestamp.now();
        }
    }
}
