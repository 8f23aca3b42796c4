/*
 * Application start-up: onCreate fills the static state in AppInfo, AppConfig, StoragePaths and
 * NetworkStatus, restores the chosen server line from preferences, then listens for connectivity
 * changes. Each change refreshes NetworkStatus first and only then calls onNetworkChanged, so a
 * subclass that reads the static fields there sees the new values.
 */
package com.bravovio;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.bravovio.util.PreferenceUtils;
import com.bravovio.web.LineConfig;

/**
 * Sets the app's version name, storage paths, network state and server line when the app starts,
 * and keeps the network state up to date on every connectivity change, after which
 * onNetworkChanged is called.
 */
public class BaseApplication extends Application {

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkStatus.update(BaseApplication.this);
            onNetworkChanged(NetworkStatus.connected, NetworkStatus.isWifi, NetworkStatus.typeName);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            AppInfo.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the running app's own package is always installed
        }
        // Copied after the lookup so both fields hold the same value, which stays null if the
        // lookup failed.
        AppConfig.versionName = AppInfo.versionName;
        StoragePaths.init(this);
        // Read once here so the state is valid before the first broadcast arrives.
        NetworkStatus.update(this);
        // The stored line choice, default "0", is parsed to an int and handed to LineConfig.
        LineConfig.setUserLine(this, Integer.parseInt(PreferenceUtils.get(this, "user_line_choose", "0")));
        // The connectivity broadcast is sticky, so registering also delivers one onReceive with
        // the current state.
        registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onTerminate() {
        unregisterReceiver(connectivityReceiver);
        super.onTerminate();
    }

    /**
     * Called after each connectivity change with the new state: whether a network is connected,
     * whether it is Wi-Fi, and its type name.
     */
    protected void onNetworkChanged(boolean connected, boolean isWifi, String typeName) {
    }
}
