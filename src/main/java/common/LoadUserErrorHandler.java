/*
 * Home step handler: Retry runs HomeActivity.callLoadUserData again, Cancel finishes the activity.
 */
package common;

import com.zalvevia.jokeapp.ui.home.HomeActivity;

/**
 * Retries loading the user's claps.
 */
public class LoadUserErrorHandler extends HomeStepHandler {
    public LoadUserErrorHandler(HomeActivity activity) {
        super(activity);
    }

    @Override
    public void onPositive() {
        HomeActivity.callLoadUserData(activity);
    }
}
