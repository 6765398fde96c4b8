/*
 * Home step handler: Retry calls HomeActivity.callProceedToNextStep, Cancel finishes Home.
 */
package common;

import com.zalvevia.jokeapp.ui.home.HomeActivity;

/**
 * Retries the last setup step.
 */
public class SetupErrorHandler extends HomeStepHandler {
    public SetupErrorHandler(HomeActivity activity) {
        super(activity);
    }

    @Override
    public void onPositive() {
        HomeActivity.callProceedToNextStep(activity);
    }
}
