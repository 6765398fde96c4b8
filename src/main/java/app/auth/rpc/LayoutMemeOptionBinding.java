/*
 * Looks up the approve and delete views once from the inflated root; either is null if root holds
 * no view with that id, since findViewById returns null then.
 */
package app.auth.rpc;

import android.view.View;

import com.zalvevia.jokeapp.R;

/**
 * Views of layout_meme_option.
 */
public class LayoutMemeOptionBinding {
    public final View root;
    public final View approveOption;
    public final View deleteOption;

    public LayoutMemeOptionBinding(View root) {
        this.root = root;
        approveOption = root.findViewById(R.id.approveOption);
        deleteOption = root.findViewById(R.id.deleteOption);
    }
}
