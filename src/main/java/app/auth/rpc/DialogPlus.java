package app.auth.rpc;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog at the bottom of the screen holding a content view; taps on the content's views that
 * have ids go to the builder's click listener.
 */
public class DialogPlus extends Dialog {

    DialogPlus(Activity activity, View content, DialogPlusBuilder.OnClickListener listener, boolean cancelable) {
        super(activity);
        // Must come before setContentView, because requestWindowFeature throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(cancelable);
        if (listener != null) {
            forwardClicks(content, listener);
        }
    }

    private void forwardClicks(View view, DialogPlusBuilder.OnClickListener listener) {
        // Only leaf views get the listener. A ViewGroup with an id is walked through but not made
        // clickable itself.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                forwardClicks(((ViewGroup) view).getChildAt(i), listener);
            }
        } else if (view.getId() != View.NO_ID) {
            // Replaces any click listener the view already had.
            view.setOnClickListener(v -> listener.onClick(this, v));
        }
    }
}
