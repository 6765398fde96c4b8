/*
 * Collects an activity, an optional click listener, a cancelable flag and a content holder, then
 * create passes the holder's view to a new DialogPlus.
 */
package app.auth.rpc;

import android.app.Activity;
import android.view.View;

/**
 * Builds a DialogPlus.
 */
public class DialogPlusBuilder {
    private final Activity activity;
    private OnClickListener listener;
    /**
     * Defaults to true, so the back key can dismiss the dialog unless this is turned off.
     */
    private boolean cancelable = true;
    /**
     * Must be set before create, which reads holder.view; a null holder throws
     * NullPointerException.
     */
    private ViewHolder holder;

    public interface OnClickListener {
        void onClick(DialogPlus dialog, View view);
    }

    public DialogPlusBuilder(Activity activity) {
        this.activity = activity;
    }

    public DialogPlusBuilder setOnClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public DialogPlusBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogPlusBuilder setContentHolder(ViewHolder holder) {
        this.holder = holder;
        return this;
    }

    public DialogPlus create() {
        return new DialogPlus(activity, holder.view, listener, cancelable);
    }
}
