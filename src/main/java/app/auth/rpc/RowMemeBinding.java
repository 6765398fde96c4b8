/*
 * Looks up each child of an inflated row_meme once, in the constructor, and keeps it in a public
 * final field, so binding code need not call findViewById again. An id that is absent from the
 * layout leaves its field null.
 */
package app.auth.rpc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.ui.view.MemeImageView;

/**
 * Views of row_meme.
 */
public class RowMemeBinding {
    public final View root;
    public final View addButton;
    public final View websiteButton;
    public final View profileLayout;
    public final ImageView userImage;
    public final TextView userName;
    /**
     * The generic findViewById casts on assignment, so a view of another class under memeImage
     * throws ClassCastException in the constructor.
     */
    public final MemeImageView memeImage;
    public final TextView statusText;
    public final TextView likeCount;
    public final ImageView clapButton;
    public final View optionsButton;

    public RowMemeBinding(View root) {
        this.root = root;
        addButton = root.findViewById(R.id.addButton);
        websiteButton = root.findViewById(R.id.websiteButton);
        profileLayout = root.findViewById(R.id.profileLayout);
        userImage = root.findViewById(R.id.userImage);
        userName = root.findViewById(R.id.userName);
        memeImage = root.findViewById(R.id.memeImage);
        statusText = root.findViewById(R.id.statusText);
        likeCount = root.findViewById(R.id.likeCount);
        clapButton = root.findViewById(R.id.clapButton);
        optionsButton = root.findViewById(R.id.optionsButton);
    }
}
