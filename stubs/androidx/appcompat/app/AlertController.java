// Stand-in for androidx.appcompat.app.AlertController: only the public AlertParams a dialog builder fills.
package androidx.appcompat.app;

import android.content.DialogInterface;

public class AlertController {
    public static class AlertParams {
        public CharSequence mTitle;
        public CharSequence[] mItems;
        public DialogInterface.OnClickListener mOnClickListener;
    }
}
