/*
 * Each stored type has one get and one put overload, and the compiler picks it by the static type
 * of the default or value argument. Every put commits synchronously, writing to storage before it
 * returns, and reading a key stored under another type throws ClassCastException from
 * SharedPreferences.
 */
package com.bravovio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default SharedPreferences, the same store the settings screen uses.
 * get/put are the overloaded names of getInt/putInt, getLong/putLong and getString/putString.
 */
public class PreferenceUtils {

    /**
     * Looked up on every call; the platform caches the instance, so repeated lookups stay cheap.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * Overload choice matters: get(ctx, key, 5) reaches this int version and get(ctx, key, 5L) the
     * long one, so a default without L on a key stored as long throws.
     */
    public static int get(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long get(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    /**
     * A float default needs the f suffix, as in 1.5f; a plain 1.5 is a double, which matches no
     * overload and does not compile.
     */
    public static float get(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    /**
     * A bare null default resolves here, since no other overload takes a reference type, and it
     * comes back when the key is absent.
     */
    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void put(Context context, String key, boolean value) {
        // Each put opens its own editor and commits at once, so writing several keys costs one
        // storage write each.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void put(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static void put(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).commit();
    }

    public static void put(Context context, String key, String value) {
        // A null value removes the key, as SharedPreferences.Editor treats putString with null.
        prefs(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return get(context, key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        put(context, key, value);
    }

    public static long getLong(Context context, String key, long defValue) {
        return get(context, key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        put(context, key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }
}
