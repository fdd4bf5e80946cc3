// Stand-in for the Facebook Android SDK (callback manager). Not the real SDK.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

/** Callback manager: the activity hands every onActivityResult to it. */
public interface CallbackManager {

    /** Returns true when the result belonged to the login screen. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return LoginManager.getInstance().handleResult(this, requestCode, resultCode, data);
                }
            };
        }
    }
}
