package com.zalvevia.jokeapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.auth.rpc.GlideProvider;

/**
 * The image of a meme post.
 */
public class MemeImageView extends ImageView {

    public MemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the image at url. */
    public void setPalette(String url) {
        // No palette is computed here; url is only loaded into this view.
        GlideProvider.get(getContext()).load(url).into(this);
    }
}
