package app.auth.rpc;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * The EXIF tags of an image, read from a stream or a file path.
 */
public class ExifReader extends ExifInterface {

    public ExifReader(InputStream in) throws IOException {
        super(in);
    }

    public ExifReader(String path) throws IOException {
        super(path);
    }
}
