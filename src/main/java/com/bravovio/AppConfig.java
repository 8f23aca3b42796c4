/*
 * Static copies of the version name and connection flag, set elsewhere at start.
 */
package com.bravovio;

/**
 * Kept equal to AppInfo.versionName and NetworkStatus.connected by BaseApplication and
 * NetworkStatus.update.
 */
public class AppConfig {
    public static boolean connected;
    public static String versionName;
}
