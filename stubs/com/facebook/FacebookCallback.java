// Stand-in for the Facebook Android SDK (login callback). Not the real SDK.
package com.facebook;

public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
