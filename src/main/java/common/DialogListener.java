package common;

/**
 * Receives the button chosen in an app dialog.
 */
public interface DialogListener {
    /**
     * Retry, in the Home step and session dialogs.
     */
    void onPositive();

    /**
     * Cancel, in the same dialogs.
     */
    void onNegative();
}
