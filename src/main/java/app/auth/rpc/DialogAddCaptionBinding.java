/*
 * Holds the caption dialog's views, looked up once under the root given to the constructor.
 */
package app.auth.rpc;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvevia.jokeapp.R;

/**
 * Views of dialog_add_caption.
 */
public class DialogAddCaptionBinding {
    public final View root, saveButton, cancelButton;
    public final EditText topCaptionInput, bottomCaptionInput;
    public final TextView titleText;

    /**
     * DataBindingUtil builds this by reflection from dialog_add_caption, so this public (View)
     * constructor and the public root field must stay.
     */
    public DialogAddCaptionBinding(View root) {
        this.root = root;
        saveButton = root.findViewById(R.id.saveButton);
        cancelButton = root.findViewById(R.id.cancelButton);
        topCaptionInput = root.findViewById(R.id.topCaptionInput);
        bottomCaptionInput = root.findViewById(R.id.bottomCaptionInput);
        titleText = root.findViewById(R.id.titleText);
    }
}
