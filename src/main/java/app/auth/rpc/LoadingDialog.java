package app.auth.rpc;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Spinner dialog shown while a step of a screen runs.
 */
public class LoadingDialog extends ProgressDialog {

    /**
     * A ProgressDialog needs an Activity context to open its window.
     */
    public LoadingDialog(Activity activity) {
        super(activity);
    }
}
