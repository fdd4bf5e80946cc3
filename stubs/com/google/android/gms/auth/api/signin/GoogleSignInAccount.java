// Stand-in for Google Play services (Google Sign-In). Not the real SDK.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Holds only the id, given name and photo URL; the Play services account also has an email.
 */
public final class GoogleSignInAccount {

    private final String id;
    private final String givenName;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String givenName, Uri photoUrl) {
        this.id = id;
        this.givenName = givenName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getGivenName() {
        return givenName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
