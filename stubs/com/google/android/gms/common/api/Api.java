// Stand-in for Google Play services (common API). Not the real SDK.
package com.google.android.gms.common.api;

/** Names an API a GoogleApiClient is built with; O is its options type. */
public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
