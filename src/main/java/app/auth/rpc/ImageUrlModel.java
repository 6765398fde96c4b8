package app.auth.rpc;

import java.net.URL;

/**
 * An image address on the network.
 */
public class ImageUrlModel {
    /**
     * GlideRequest opens this URL again on every load.
     */
    private final URL url;

    public ImageUrlModel(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }
}
