/*
 * Home step handler whose Retry calls HomeActivity.callCreateKinAccount again; Cancel, inherited,
 * finishes Home.
 */
package common;

import com.zalvevia.jokeapp.ui.home.HomeActivity;

/**
 * Retries the Kin account creation.
 */
public class CreateAccountErrorHandler extends HomeStepHandler {
    public CreateAccountErrorHandler(HomeActivity activity) {
        super(activity);
    }

    @Override
    public void onPositive() {
        HomeActivity.callCreateKinAccount(activity);
    }
}
