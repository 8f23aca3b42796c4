/*
 * Static tables and checks used by AdContainerView: init loads the vendor classes once, isEnabled
 * decides from config and preferences whether a type may load, getVendors gives the asking order,
 * and getParams gives each vendor's id.
 */
package com.bravovio.ad;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bravovio.Config;
import com.bravovio.util.PreferenceUtils;

import java.util.Arrays;

/**
 * Starts the ad code with the application: each vendor class registers its factory when it is
 * loaded, so init loads them all. Also holds which vendors each ad type asks in turn, with their
 * ids.
 */
public class AdLoader {
    private static final String TAG = "AdLoader";

    /**
     * Loading one of these classes runs its static set-up, which registers its factory with
     * AdRegistry; this order is not the asking order.
     */
    private static final String[] VENDOR_CLASSES = {
            "com.bravovio.ad.vendors.AdQxun",
            "com.bravovio.ad.vendors.AdInMobi",
            "com.bravovio.ad.vendors.MMedia",
            "com.bravovio.ad.vendors.AdBaidu",
            "com.bravovio.ad.vendors.AdGdt",
            "com.bravovio.ad.vendors.AdPixel",
            "com.bravovio.ad.vendors.AdPixelPre",
            "com.bravovio.ad.vendors.AdYahooPre",
    };

    /** House ads, asked first where a screen or the per-video config puts them first. */
    public static final int VENDOR_HOUSE = 0;
    public static final int VENDOR_PIXEL_PRE = 10;

    public static final int TYPE_BANNER = 1;
    public static final int TYPE_INTERSTITIAL = 3;
    public static final int TYPE_SPLASH = 4;

    /**
     * Vendor keys in asking order. getVendors returns these arrays themselves when no house vendor
     * is wanted, so they must not be written to.
     */
    private static final int[] BANNER_VENDORS = {5, 7, 2, 3, 9};
    private static final int[] INTERSTITIAL_VENDORS = {5, 7, 3};
    private static final int[] SPLASH_VENDORS = {5, 7, 9};

    public static void init(Context context) {
        for (String name : VENDOR_CLASSES) {
            try {
                // Passing true runs the class's static initializer. Throwable is caught, so a
                // vendor whose class or library cannot be loaded is logged and skipped, and the
                // rest stay registered.
                Class.forName(name, true, AdLoader.class.getClassLoader());
            } catch (Throwable e) {
                Log.w(TAG, "vendor not loaded: " + name, e);
            }
        }
    }

    /**
     * What the lite configuration allows: no ads at all without has_advertise or on a device it
     * lists in no_ad_devices; the image ads (every type but the interstitial's video) also need
     * has_image_advertise.
     */
    public static boolean isEnabled(Context context, int adType) {
        // no_ad_devices is a comma-separated list matched exactly against Build.MODEL: with
        // "X1,X2", a device whose model is X2 gets no ads of any type.
        if (!Config.adEnabled || Arrays.asList(PreferenceUtils.get(context, "no_ad_devices", "").split(",")).contains(Build.MODEL)) {
            return false;
        }
        // The interstitial needs nothing more; every other type also needs has_image_advertise,
        // which defaults to false.
        return adType == TYPE_INTERSTITIAL || PreferenceUtils.get(context, "has_image_advertise", false);
    }

    /**
     * The vendors an ad type asks in turn; houseFirst puts the house vendor before them.
     */
    public static int[] getVendors(int adType, boolean houseFirst) {
        int[] vendors;
        if (adType == TYPE_BANNER) {
            vendors = BANNER_VENDORS;
        } else if (adType == TYPE_SPLASH) {
            vendors = SPLASH_VENDORS;
        } else if (adType == TYPE_INTERSTITIAL) {
            vendors = INTERSTITIAL_VENDORS;
        } else {
            vendors = new int[0];
        }
        if (!houseFirst) {
            return vendors;
        }
        // Example: a banner with houseFirst gives {0, 5, 7, 2, 3, 9}, in a new array on each call.
        int[] all = new int[vendors.length + 1];
        all[0] = VENDOR_HOUSE;
        System.arraycopy(vendors, 0, all, 1, vendors.length);
        return all;
    }

    /**
     * The app's id at a vendor for an ad type, in the form that vendor's class reads.
     */
    public static String getParams(int vendor, int adType) {
        // Unknown vendors get an empty string. The house vendor's id carries the ad type, so an
        // interstitial gets "kankan_3". Vendors 7 and 9 use one id for splashes and another for
        // every other type.
        switch (vendor) {
        case 0:
            return "kankan_" + adType;
        case 2:
            return "1000000000001";
        case 3:
            return "100001";
        case 5:
            return "a1b2c3d4";
        case 7:
            return adType == TYPE_SPLASH ? "1100000001,8000000000000001" : "1100000001,9000000000000001";
        case 9:
            return adType == TYPE_SPLASH ? "1002" : "1001";
        default:
            return "";
        }
    }
}
