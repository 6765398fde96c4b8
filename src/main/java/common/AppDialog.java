/*
 * Builds a platform AlertDialog from a message, a positive label resource and a listener; public
 * fields turn on the negative button and set cancelability, and must be set before build is
 * called.
 */
package common;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Message dialog with a positive and an optional negative button.
 */
public final class AppDialog {

    private AppDialog() {
    }

    public static class Builder {
        private final Context context;
        private String message;
        private int positiveTextRes;
        private DialogListener listener;
        /**
         * Read only when showNegative is true, so set both before build.
         */
        public int negativeTextRes;
        public boolean showNegative;
        public boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(int textRes) {
            positiveTextRes = textRes;
            return this;
        }

        public Builder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public AlertDialog build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(positiveTextRes, (dialog, which) -> listener.onPositive());
            if (showNegative) {
                builder.setNegativeButton(negativeTextRes, (dialog, which) -> listener.onNegative());
            }
            // create, not show: the caller decides when the dialog appears.
            return builder.create();
        }
    }
}
