// Stand-in for Google Play services (common API). Not the real SDK.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
