// Stand-in for Google Play services (common API). Not the real SDK.
package com.google.android.gms.common.api;

/**
 * Unlike the Play services Status, no getStatusCode or isSuccess here.
 */
public final class Status implements Result {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
