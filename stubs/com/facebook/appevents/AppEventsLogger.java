// Stand-in for the Facebook Android SDK (app events). Not the real SDK.
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    /** App events activation: a no-op in the stand-in. */
    public static void activateApp(Application application) {
    }
}
