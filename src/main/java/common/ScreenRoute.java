package common;

/**
 * Screens a notification's "screen" extra can open.
 */
public enum ScreenRoute {
    None("none"),
    WalletEnrollSlot("wallet");

    /**
     * The value matched against the notification's "screen" extra.
     */
    public final String key;

    ScreenRoute(String key) {
        this.key = key;
    }
}
