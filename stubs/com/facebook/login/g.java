// Stand-in for the Facebook Android SDK (login result). Not the real SDK.
package com.facebook.login;

import com.facebook.AccessToken;

public class g {

    private final AccessToken token;

    g(AccessToken token) {
        this.token = token;
    }

    public AccessToken a() {
        return token;
    }
}
