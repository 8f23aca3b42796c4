/*
 * Builds a VideoAd for vendor key 19 from a comma-separated settings string and forwards pause,
 * resume and stop to it. It differs from the VENDOR_PIXEL_PRE builder only in its vendor and in
 * calling setAdType(1) after load.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;

import com.bravovio.ad.AdEventListener;
import com.bravovio.ad.AdRegistry;
import com.bravovio.ad.BaseAd;
import com.bravovio.ad.views.VideoAd;

public class AdYahooPre extends BaseAd {
    static {
        // Registers a YahooPreAdFactory under vendor key 19 when the class loads.
        AdRegistry.register(AdRegistry.getVendorKey(19), new YahooPreAdFactory());
    }

    AdYahooPre(String id, int videoId, Activity activity, AdEventListener listener) {
        super(19, listener);

        // id format: skipInterval,cacheMediaFile,adUrl,forceSkipInterval
        String[] ids = id.split(",");
        // Example: "3,TRUE,u" gives skip 3, caching on since parseBoolean ignores case, URL "u",
        // and forced skip -1 because there is no fourth part.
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

        VideoAd videoAd = new VideoAd(activity, this.vendor);
        videoAd.setAdUrl(url);
        videoAd.setSkipInterval(skipInterval);
        videoAd.setAdListener(listener);
        videoAd.setVideoId(videoId);
        videoAd.setForceSkipInterval(forceSkipInterval);
        videoAd.setCacheMediaFile(cacheMediaFile);
        videoAd.load();
        // The ad type is set after load has already been called, not before it like the other
        // settings.
        videoAd.setAdType(1);

        adView = videoAd;
    }

    /**
     * Falls back to defaultVal when src is null or is not a valid int, for example "x" or "7s".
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
     * Never throws; gives true only for "true" in any letter case, and false otherwise, null
     * included.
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
