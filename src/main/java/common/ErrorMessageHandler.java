/*
 * Home step handler whose Retry calls HomeActivity.callLoadUserData, as LoadUserErrorHandler does;
 * Cancel finishes Home.
 */
package common;

import com.zalvevia.jokeapp.ui.home.HomeActivity;

/**
 * Retries loading the user's claps.
 */
public class ErrorMessageHandler extends HomeStepHandler {
    public ErrorMessageHandler(HomeActivity activity) {
        super(activity);
    }

    @Override
    public void onPositive() {
        HomeActivity.callLoadUserData(activity);
    }
}
