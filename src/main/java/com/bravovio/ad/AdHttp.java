/*
 * Thin wrappers over HttpConnectUtils.get for the ad code: one call blocks, the other fires and
 * forgets.
 */
package com.bravovio.ad;

import android.util.Log;

import com.bravovio.web.HttpConnectUtils;

/**
 * The ad code's GETs, through the host mapping: a body, or a beacon whose answer is not read.
 */
public class AdHttp {
    private static final String TAG = "AdHttp";

    /**
     * The body, or an exception for anything but 200. Blocks: call it off the main thread.
     */
    public static byte[] fetch(String url) throws Exception {
        return HttpConnectUtils.get(url, null, 15000);
    }

    /**
     * Fires tracking urls, each on its own thread; null and empty ones and failures are passed
     * over.
     */
    public static void fire(String... urls) {
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            // Whitespace-only urls count as empty; all others are trimmed before fetching.
            if (url == null || url.trim().length() == 0) {
                continue;
            }
            // One thread per url, so a slow beacon delays none of the others and fire returns at
            // once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        fetch(url.trim());
                    } catch (Exception e) {
                        // Failures are only logged; the caller is never told of them.
                        Log.d(TAG, "beacon failed: " + e);
                    }
                }
            }).start();
        }
    }
}
