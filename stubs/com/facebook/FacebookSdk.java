// Stand-in for the Facebook Android SDK (SDK initialisation). Not the real SDK.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** SDK initialisation: nothing to set up in the stand-in. */
    public static void sdkInitialize(Context context) {
    }
}
