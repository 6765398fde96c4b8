package common;

import com.zalvevia.jokeapp.ui.home.HomeActivity;

/**
 * A failed step of Home's setup: Retry runs the step again, Cancel closes Home.
 */
public abstract class HomeStepHandler implements DialogListener {
    protected final HomeActivity activity;

    protected HomeStepHandler(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNegative() {
        // Cancel closes Home for every step; subclasses define only Retry.
        activity.finish();
    }
}
