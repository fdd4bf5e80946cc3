// Stand-in for the Facebook Android SDK (SDK error). Not the real SDK.
package com.facebook;

public class FacebookException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
