/*
 * Pairs the stored Context with the chosen source in a new GlideRequest. The load overloads differ
 * only in the static type they accept, because GlideRequest.decode later dispatches on the runtime
 * type. asImage returns this same manager unchanged, for chaining.
 */
package app.auth.rpc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Starts image requests from a path, URI, URL, file or bitmap.
 */
public class GlideRequestManager {
    private final Context context;

    GlideRequestManager(Context context) {
        this.context = context;
    }

    public GlideRequestManager asImage() {
        return this;
    }

    public GlideRequest<Drawable> load(String pathOrUri) {
        return new GlideRequest<>(context, pathOrUri);
    }

    /** An ImageUrlModel, or null for none. */
    public GlideRequest<Drawable> load(Object model) {
        return new GlideRequest<>(context, model);
    }

    public GlideRequest<Drawable> load(Bitmap bitmap) {
        return new GlideRequest<>(context, bitmap);
    }

    public GlideRequest<Drawable> load(File file) {
        return new GlideRequest<>(context, file);
    }
}
