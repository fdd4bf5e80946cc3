// Stand-in for Google Play services (GoogleApiClient). Not the real SDK.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * connect() marks the client connected at once and posts onConnected(null) to every
 * registered ConnectionCallbacks on the main thread (so callbacks registered right after
 * connect() are called too), unless it was disconnected in between.
 */
public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        /**
         * The Api and options are ignored, unlike Play services, which rejects calls to an API the
         * client was not built with.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private boolean connected;

    private GoogleApiClient() {
    }

    public void connect() {
        connected = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                    if (!connected) {
                        return;
                    }
                    callback.onConnected(null);
                }
            }
        });
    }

    public void registerConnectionCallbacks(ConnectionCallbacks callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /** No default account is kept by the stand-in; the client stays connected. */
    public void clearDefaultAccountAndReconnect() {
    }

    public void disconnect() {
        connected = false;
    }
}
