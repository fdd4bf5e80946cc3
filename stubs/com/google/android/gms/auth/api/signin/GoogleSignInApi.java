// Stand-in for Google Play services (Google Sign-In API). Not the real SDK.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * getSignInIntent gives an Intent with action ACTION_SIGN_IN; the test answers it with the
 * account in the extras EXTRA_ID, EXTRA_GIVEN_NAME and (optional) EXTRA_PHOTO_URL.
 * Without EXTRA_ID, or with null data, the sign-in result is a failure.
 */
public final class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.stub.SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_GIVEN_NAME = "given_name";
    public static final String EXTRA_PHOTO_URL = "photo_url";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data != null ? data.getStringExtra(EXTRA_ID) : null;
        if (id == null || id.isEmpty()) {
            return new GoogleSignInResult(null);
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        Uri photoUrl = photo != null && !photo.isEmpty() ? Uri.parse(photo) : null;
        return new GoogleSignInResult(new GoogleSignInAccount(id, data.getStringExtra(EXTRA_GIVEN_NAME), photoUrl));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        // Always succeeds at once with status code 0, where Play services delivers sign-out
        // asynchronously.
        return new PendingResult<>(new Status(0));
    }
}
