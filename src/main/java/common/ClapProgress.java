package common;

import com.zalvevia.jokeapp.ui.home.HomeActivity;

/**
 * Counts the claps loaded so far on Home's loading dialog.
 */
public class ClapProgress {
    private final HomeActivity activity;
    private int loaded;

    public ClapProgress(HomeActivity activity) {
        this.activity = activity;
    }

    public void increment() {
        // Pre-increment, so the first call shows 1.
        activity.loadingDialog.setMessage("Loading your claps: " + ++loaded);
    }

    public void complete() {
        // Clears the text only; the count is not reset.
        activity.loadingDialog.setMessage("");
    }
}
