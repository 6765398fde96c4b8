// Stand-in for EventBus's Android main-thread support: ThreadMode.MAIN subscribers run on the main looper.
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;

public class MainLooperSupport implements MainThreadSupport {
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public Poster createPoster(EventBus eventBus) {
        return (subscription, event) -> main.post(() -> eventBus.invokeSubscriber(subscription, event));
    }
}
