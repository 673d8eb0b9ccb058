/*
 * Asks the platform connectivity service for its active network and reports whether one exists and
 * is connected, so having no active network at all also counts as not connected.
 */
package com.welrebex.virtualhmi.e.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChecker {
    /**
     * True when the device has a connected network.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
