// Stand-in for the Naver login SDK (login result handler). Not the real SDK.
package com.nhn.android.naverlogin;

import android.os.Handler;
import android.os.Looper;

/** Receives the login outcome on the main thread. */
public abstract class OAuthLoginHandler extends Handler {

    public OAuthLoginHandler() {
        super(Looper.getMainLooper());
    }

    public abstract void run(boolean success);
}
