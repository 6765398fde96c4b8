// Stand-in for the Android part of EventBus (the eventbus aar, not served): found by name by eventbus-java.
package org.greenrobot.eventbus.android;

import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainLooperSupport;

public class AndroidComponentsImpl extends AndroidComponents {
    public AndroidComponentsImpl() {
        // Logs through java.util.logging, unlike the library's Logcat logger.
        super(new Logger.JavaLogger("EventBus"), new MainLooperSupport());
    }
}
