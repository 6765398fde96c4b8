/*
 * Home step handler: Retry runs HomeActivity.callCheckPushToken again, the same call
 * TokenErrorHandler retries; Cancel finishes Home.
 */
package common;

import com.zalvevia.jokeapp.ui.home.HomeActivity;

/**
 * Retries registering the push token.
 */
public class PushTokenErrorHandler extends HomeStepHandler {
    public PushTokenErrorHandler(HomeActivity activity) {
        super(activity);
    }

    @Override
    public void onPositive() {
        HomeActivity.callCheckPushToken(activity);
    }
}
