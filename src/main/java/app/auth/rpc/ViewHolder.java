package app.auth.rpc;

import android.view.View;

/**
 * The content view of a DialogPlus.
 */
public class ViewHolder {
    /**
     * Package-private, so only app.auth.rpc reads the view.
     */
    final View view;

    public ViewHolder(View view) {
        this.view = view;
    }
}
