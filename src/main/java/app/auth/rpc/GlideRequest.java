/*
 * Holds one source object and two drawable ids; into runs the whole load on the calling thread. It
 * sets the placeholder, decodes, then shows the bitmap or the error image. decode chooses a reader
 * by the model's runtime type: Bitmap, File, ImageUrlModel, or a String path or URI. Any other
 * type, null included, returns null.
 */
package app.auth.rpc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;

/**
 * One image load: decodes the source when it is put into a view, showing the placeholder before
 * and the error image when it cannot be read. Caching choices are accepted and not used.
 */
public class GlideRequest<T> {
    private final Context context;
    private final Object model;
    /**
     * 0 means unset for placeholder and error, so into skips that step.
     */
    private int placeholder;
    private int error;

    GlideRequest(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public GlideRequest<T> placeholder(int drawableRes) {
        placeholder = drawableRes;
        return this;
    }

    public GlideRequest<T> error(int drawableRes) {
        error = drawableRes;
        return this;
    }

    public GlideRequest<T> diskCacheStrategy(CacheStrategy strategy) {
        return this;
    }

    public GlideRequest<T> skipMemoryCache(boolean skip) {
        return this;
    }

    public void into(ImageView view) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        Bitmap bitmap = decode();
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (error != 0) {
            view.setImageResource(error);
        }
    }

    private Bitmap decode() {
        if (model instanceof Bitmap) {
            return (Bitmap) model;
        }
        if (model instanceof File) {
            return BitmapFactory.decodeFile(((File) model).getPath());
        }
        try {
            if (model instanceof ImageUrlModel) {
                try (InputStream in = ((ImageUrlModel) model).getUrl().openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            if (model instanceof String) {
                Uri uri = Uri.parse((String) model);
                // A string with no scheme, such as /sdcard/a.jpg, is read as a file path. An http
                // or https scheme opens a URL stream, since startsWith covers both. Any other
                // scheme, such as content:, goes through the ContentResolver.
                if (uri.getScheme() == null) {
                    return BitmapFactory.decodeFile((String) model);
                }
                try (InputStream in = uri.getScheme().startsWith("http")
                        ? new java.net.URL((String) model).openStream()
                        : context.getContentResolver().openInputStream(uri)) {
                    return BitmapFactory.decodeStream(in);
                }
            }
        } catch (Exception e) {
            AppLogger.tag("GlideRequest").error("Cannot load %s: %s", model, e.getMessage());
        }
        return null;
    }
}
