/*
 * Reads the active network from ConnectivityManager on each update call and stores it in static
 * fields for the rest of the app.
 */
package com.bravovio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The current connectivity, refreshed by update(). connected, isConnected and
 * AppConfig.connected always hold the same value.
 */
public class NetworkStatus {
    public static boolean connected;
    public static boolean isConnected;
    public static boolean isWifi;
    /** The active network's type name (e.g. "WIFI", "MOBILE"), null when there is none. */
    public static String typeName;

    public static void update(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        connected = isConnected = AppConfig.connected = info != null && info.isConnected();
        // isWifi is false whenever there is no connection, while typeName is still kept for a
        // network that exists but is not connected.
        isWifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
        typeName = info == null ? null : info.getTypeName();
    }
}
