package com.google.android.apps.analytics;

/**
 * Plain stand-in for the analytics library's settings holder: only its debug switch.
 */
class i {
    private static final i instance = new i();
    private boolean debug;

    static i a() {
        return instance;
    }

    void a(boolean debug) {
        this.debug = debug;
    }

    /** Whether debug logging is on. */
    boolean d() {
        return debug;
    }
}
