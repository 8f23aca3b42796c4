/*
 * Holds the installed version name as a static, null until it is set.
 */
package com.bravovio;

/**
 * The installed app's version name, set by BaseApplication.onCreate (AppConfig.versionName holds
 * the same value).
 */
public class AppInfo {
    public static String versionName;
}
