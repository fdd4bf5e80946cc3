// Stand-in for the Facebook Android SDK (login manager). Not the real SDK.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Login manager. logInWithReadPermissions(Activity, permissions) starts an Intent with action ACTION_LOGIN for
 * result REQUEST_CODE. The test answers it: RESULT_OK with the account in the extras
 * EXTRA_ID and EXTRA_NAME (optionally EXTRA_TOKEN_FOR_BUSINESS, EXTRA_APP_ID,
 * EXTRA_PICTURE_URL) signs in; any other answer, or no EXTRA_ID, cancels.
 */
public class LoginManager {

    public static final int REQUEST_CODE = 0xFB00;
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_TOKEN_FOR_BUSINESS = "token_for_business";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_PICTURE_URL = "picture_url";

    private static final String DEFAULT_APP_ID = "stub-app";
    private static final LoginManager INSTANCE = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();
    private AccessToken current;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Registers the login callback on a callback manager. */
    public synchronized void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        callbacks.put(manager, callback);
    }

    /** Starts the login screen for result. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        if (permissions != null) {
            intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Logs out. */
    public synchronized void logOut() {
        // Only drops the account kept here, unlike the SDK, which also clears the current
        // AccessToken and Profile.
        current = null;
    }

    /** Called by the callback manager with every activity result. */
    public boolean handleResult(CallbackManager manager, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        FacebookCallback<LoginResult> callback;
        AccessToken token = null;
        synchronized (this) {
            callback = callbacks.get(manager);
            String id = data != null ? data.getStringExtra(EXTRA_ID) : null;
            if (resultCode == Activity.RESULT_OK && id != null && !id.isEmpty()) {
                token = new AccessToken(id,
                        orDefault(data.getStringExtra(EXTRA_NAME), ""),
                        orDefault(data.getStringExtra(EXTRA_TOKEN_FOR_BUSINESS), "tfb-" + id),
                        orDefault(data.getStringExtra(EXTRA_APP_ID), DEFAULT_APP_ID),
                        orDefault(data.getStringExtra(EXTRA_PICTURE_URL),
                                "https://graph.facebook.com/" + id + "/picture?type=normal"));
                current = token;
            }
        }
        if (callback != null) {
            if (token != null) {
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onCancel();
            }
        }
        return true;
    }

    private static String orDefault(String value, String fallback) {
        return value != null && !value.isEmpty() ? value : fallback;
    }
}
