/*
 * Debug and error logging through android.util.Log, under the shared logger's fixed tag or a tag
 * chosen per call to tag().
 */
package app.auth.rpc;

import android.util.Log;

/**
 * Debug log with optional tags.
 */
public final class AppLogger {

    private static final String TAG = "JustJoking";

    public static final Tagged logger = new Tagged(TAG);

    private AppLogger() {
    }

    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    /** A log under one tag; messages with arguments are format strings. */
    public static final class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        /**
         * With no arguments the message is logged as is, so "50% off" is safe; with arguments it
         * is treated as a format string.
         */
        private static String format(String message, Object... args) {
            return args.length == 0 ? message : String.format(message, args);
        }

        public void log(String message, Object... args) {
            Log.d(tag, format(message, args));
        }

        public void error(String message, Object... args) {
            Log.e(tag, format(message, args));
        }
    }
}
