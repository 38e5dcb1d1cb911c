package com.google.android.apps.analytics;

/**
 * Plain stand-in for the analytics library's response listener that z reports to.
 */
interface aa {
    /** A response was read. */
    void a();

    /** A response had this non-OK status. */
    void a(int status);

    /** Whether the connection may be kept open. */
    void a(boolean keepAlive);
}
