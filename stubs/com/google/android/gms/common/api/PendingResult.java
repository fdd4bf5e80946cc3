// Stand-in for Google Play services (common API). Not the real SDK.
package com.google.android.gms.common.api;

/** An already-available result, handed to the callback as soon as it is set. */
public final class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
