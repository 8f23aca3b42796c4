/*
 * A static registry from vendor key to AdFactory, filled by the vendor classes and read by
 * AdContainerView through create.
 */
package com.bravovio.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * The vendors' factories by vendor key; each vendor class registers its own when it is loaded.
 */
public class AdRegistry {
    private static final String TAG = "AdRegistry";
    private static final HashMap<Integer, AdFactory> factories = new HashMap<Integer, AdFactory>();

    /**
     * Vendor keys are the vendor numbers themselves, boxed.
     */
    public static Integer getVendorKey(int vendor) {
        return vendor;
    }

    /**
     * A null factory is kept out, so it does not hide one registered before.
     */
    public static synchronized void register(Integer key, AdFactory factory) {
        // Registering again under the same key replaces the earlier factory.
        if (factory != null) {
            factories.put(key, factory);
        }
    }

    public static synchronized AdFactory get(int vendor) {
        return factories.get(vendor);
    }

    /**
     * The vendor's ad, or null when the vendor is not registered, has no such type or throws while
     * it is made.
     */
    public static BaseAd create(int vendor, int adType, String params, Object misc, Activity activity, ViewGroup container, AdEventListener listener) {
        AdFactory factory = get(vendor);
        if (factory == null) {
            return null;
        }
        try {
            return factory.create(adType, params, misc, activity, container, listener);
        } catch (RuntimeException e) {
            Log.w(TAG, "vendor " + vendor + " failed to create type " + adType, e);
            return null;
        }
    }
}
