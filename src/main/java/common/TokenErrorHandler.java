/*
 * Home step handler: Retry calls HomeActivity.callCheckPushToken, like PushTokenErrorHandler;
 * Cancel finishes Home.
 */
package common;

import com.zalvevia.jokeapp.ui.home.HomeActivity;

/**
 * Retries getting the push token.
 */
public class TokenErrorHandler extends HomeStepHandler {
    public TokenErrorHandler(HomeActivity activity) {
        super(activity);
    }

    @Override
    public void onPositive() {
        HomeActivity.callCheckPushToken(activity);
    }
}
