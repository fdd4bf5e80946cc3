// Stand-in for the Facebook Android SDK (app events). Not the real SDK.
package com.facebook.a;

import android.app.Application;

public final class a {

    private a() {
    }

    /** App events activation: a no-op in the stand-in. */
    public static void a(Application application) {
    }
}
