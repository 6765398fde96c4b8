package common;

import com.zalvevia.jokeapp.ui.home.HomeActivity;

/**
 * Reads the user's document again, which retries the merge.
 */
public class MergeErrorHandler extends HomeStepHandler {
    public MergeErrorHandler(HomeActivity activity) {
        super(activity);
    }

    @Override
    public void onPositive() {
        // Retry starts again from reading the user's document; Cancel finishes Home.
        HomeActivity.callFetchUserDocument(activity);
    }
}
