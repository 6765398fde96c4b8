package app.auth.rpc;

/**
 * Disk cache choice of an image request.
 */
public enum CacheStrategy {
    /**
     * ALL is the only constant this enum has.
     */
    ALL
}
