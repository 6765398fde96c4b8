/*
 * Holds the two children of an inflated row_meme_profile, found once in the constructor; an id
 * absent from that layout leaves its field null.
 */
package app.auth.rpc;

import android.view.View;

import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.ui.view.MemeImageView;

/**
 * Views of row_meme_profile.
 */
public class RowMemeProfileBinding {
    public final View root;
    public final MemeImageView memeImage;
    public final View optionsButton;

    public RowMemeProfileBinding(View root) {
        this.root = root;
        memeImage = root.findViewById(R.id.memeImage);
        optionsButton = root.findViewById(R.id.optionsButton);
    }
}
