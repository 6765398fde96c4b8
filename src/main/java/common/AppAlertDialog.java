/*
 * Wraps a platform AlertDialog so callers fill public AlertParams fields and then show a titled
 * list in one call.
 */
package common;

import android.app.AlertDialog;
import android.content.Context;

import androidx.appcompat.app.AlertController;

/**
 * A dialog with a title and a list of choices.
 */
public final class AppAlertDialog {

    private AppAlertDialog() {
    }

    public static class Builder {
        private final Context context;
        /**
         * show reads only mTitle, mItems and mOnClickListener; other params fields have no effect
         * here.
         */
        public final AlertController.AlertParams params = new AlertController.AlertParams();

        public Builder(Context context) {
            this.context = context;
        }

        public AlertDialog show() {
            return new AlertDialog.Builder(context).setTitle(params.mTitle)
                    .setItems(params.mItems, params.mOnClickListener).show();
        }
    }
}
