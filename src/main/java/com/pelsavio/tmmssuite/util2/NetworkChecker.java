/*
 * Takes a snapshot of the active network when constructed and reports whether it was available and
 * connected at that moment. The state is read only once, so a new instance is needed to check
 * again.
 */
package com.pelsavio.tmmssuite.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    private ConnectivityManager connectivityManager = null;
    private NetworkInfo activeNetworkInfo = null;

    public NetworkChecker(Context context) {
        this.connectivityManager = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        this.activeNetworkInfo = this.connectivityManager
                .getActiveNetworkInfo();
    }

    public boolean isNetworkAvailable() {
        // No active network gives a null info and so false.
        return (this.activeNetworkInfo != null) && (this.activeNetworkInfo.isAvailable())
                && (this.activeNetworkInfo.isConnected());
    }
}
