// Stand-in for Google Play services (common API). Not the real SDK.
package com.google.android.gms.common.api;

/** Marker for what a PendingResult delivers. */
public interface Result {
}
