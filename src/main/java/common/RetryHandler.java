package common;

import com.zalvevia.jokeapp.ui.home.HomeActivity;

/**
 * Retries the time check by starting Home again.
 */
public class RetryHandler extends HomeStepHandler {
    public RetryHandler(HomeActivity activity) {
        super(activity);
    }

    @Override
    public void onPositive() {
        // recreate restarts Home, so every setup step, the time check included, runs again.
        activity.recreate();
    }
}
