/*
 * Refreshes the shared NetworkStatus before reading it, so the answer is current at the time of
 * the call and other readers of NetworkStatus see the update.
 */
package com.bravovio.util;

import android.content.Context;

import com.bravovio.NetworkStatus;

public class NetworkUtils {

    /** Reads the current connectivity into NetworkStatus and tells whether a network is up. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkStatus.update(context);
        return NetworkStatus.connected;
    }
}
