// Stand-in for the Facebook Android SDK (login callback). Not the real SDK.
package com.facebook;

public interface h<T> {

    /** Success. */
    void a(T result);

    /** Cancelled. */
    void a();

    /** Failed. */
    void a(j error);
}
