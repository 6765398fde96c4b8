package app.auth.rpc;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.model.events.AuthTokenExipreData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.DialogListener;

/**
 * Base of the app's screens: while shown, answers an expired session with the session dialog.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so this screen doesn't show an
        // expired-session event that arrives while it is stopped. The pairing also keeps it from
        // registering twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        // Unregisters before super.onStop, mirroring the register after super.onStart.
        super.onStop();
    }

    /**
     * Delivered on the main thread whichever thread posted the event, so the dialog can be shown
     * from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthTokenExpired(AuthTokenExipreData event) {
        MyApp.handleError(this, new Exception("403"), new DialogListener() {
            @Override
            public void onPositive() {
                // The session is fresh again: watch the new token.
                MyApp.instance.observeAuthToken();
            }

            @Override
            public void onNegative() {
            }
        });
    }

    /** Hook run right after a screen sets its content view; nothing by default. */
    public void setupViews() {
    }
}
