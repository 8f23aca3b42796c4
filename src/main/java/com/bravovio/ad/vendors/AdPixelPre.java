/*
 * Builds a VideoAd for vendor VENDOR_PIXEL_PRE from a comma-separated settings string, setting the
 * skip intervals, caching, ad URL and video id before starting the load. pause, resume and stop
 * are forwarded to that VideoAd.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;

import com.bravovio.ad.AdEventListener;
import com.bravovio.ad.AdLoader;
import com.bravovio.ad.AdRegistry;
import com.bravovio.ad.BaseAd;
import com.bravovio.ad.views.VideoAd;

public class AdPixelPre extends BaseAd {
    static {
        AdRegistry.register(AdRegistry.getVendorKey(AdLoader.VENDOR_PIXEL_PRE), new PixelPreAdFactory());
    }

    AdPixelPre(String id, int videoId, Activity activity, AdEventListener listener) {
        super(AdLoader.VENDOR_PIXEL_PRE, listener);
        // id format: skipInterval,cacheMediaFile,adUrl,forceSkipInterval
        String[] ids = id.split(",");
        // Example: "5,true,u,10" gives skip 5, caching on, URL "u" and forced skip 10, while "5"
        // alone gives skip 5 with the other three left at their defaults. Missing or unparsable
        // numbers fall back to -1.
        int skipInterval = -1;

        if (ids.length >= 1) {
            skipInterval = parseIntOrDefault(ids[0], -1);
        }

        boolean cacheMediaFile = false;
        if (ids.length >= 2) {
            cacheMediaFile = parseBooleanOrDefault(ids[1], false);
        }

        String url = "";
        if (ids.length >= 3) {
            url = ids[2];
        }

        int forceSkipInterval = -1;
        if (ids.length >= 4) {
            forceSkipInterval = parseIntOrDefault(ids[3], -1);
        }

        // All settings are applied before load is called.
        VideoAd videoAd = new VideoAd(activity, this.vendor);
        videoAd.setAdUrl(url);
        videoAd.setSkipInterval(skipInterval);
        videoAd.setAdListener(listener);
        videoAd.setVideoId(videoId);
        videoAd.setForceSkipInterval(forceSkipInterval);
        videoAd.setCacheMediaFile(cacheMediaFile);
        videoAd.load();

        adView = videoAd;
    }

    /**
     * Returns defaultVal for null, or for text that Integer.parseInt rejects, such as "abc" or
     * "5.0".
     */
    private static int parseIntOrDefault(String src, int defaultVal) {
        int output = defaultVal;
        try {
            if (src != null) {
                output = Integer.parseInt(src);
            }
        } catch (NumberFormatException ignored) {
        }
        return output;
    }

    /**
     * Boolean.parseBoolean does not throw; it yields true only for "true" in any letter case, and
     * false for anything else, including null.
     */
    private static boolean parseBooleanOrDefault(String src, boolean defaultVal) {
        boolean output = defaultVal;
        try {
            output = Boolean.parseBoolean(src);
        } catch (NumberFormatException ignored) {
        }
        return output;
    }

    @Override
    public void pause() {
        if (adView != null && adView instanceof VideoAd) {
            ((VideoAd) adView).pause();
        }
    }

    @Override
    public void resume() {
        if (adView != null && adView instanceof VideoAd) {
            ((VideoAd) adView).resume();
        }
    }

    @Override
    public void stop() {
        if (adView != null && adView instanceof VideoAd) {
            ((VideoAd) adView).stop();
        }
    }
}
