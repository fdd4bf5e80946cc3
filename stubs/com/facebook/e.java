// Stand-in for the Facebook Android SDK (callback manager). Not the real SDK.
package com.facebook;

import android.content.Intent;

import com.facebook.login.f;

/** Callback manager: the activity hands every onActivityResult to it. */
public interface e {

    /** Returns true when the result belonged to the login screen. */
    boolean a(int requestCode, int resultCode, Intent data);

    final class a {

        private a() {
        }

        public static e a() {
            return new e() {
                @Override
                public boolean a(int requestCode, int resultCode, Intent data) {
                    return f.a().handleResult(this, requestCode, resultCode, data);
                }
            };
        }
    }
}
