/*
 * Two separate lookups for a video: one answers with a pre-roll url built locally from the
 * interstitial switch, the other requests the video's ad config over HTTP.
 */
package com.bravovio.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bravovio.ad.modules.ApiSitesLoadAdConfigInVideoResult;
import com.bravovio.web.HttpDispatcher;
import com.bravovio.web.HttpRequest;
import com.bravovio.web.RequestCallback;

/**
 * A video's ad config: its pre-roll url, and whether its banner and interstitial ask the house
 * ads first. Both answer once, on the main thread.
 */
public class AdConfigLoader {
    static final String CONFIG_URL = "https://feed.example/adconfig.json";
    static final String VAST_URL = "https://feed.example/vast.xml";

    /**
     * The video's VAST url where the ad config allows the pre-roll, else none.
     */
    public static void load(Context context, final int videoId, final AdUrlListener listener) {
        // The switch is read on the calling thread, but the answer is posted to the main looper,
        // so the listener is never called inside load itself, even from the main thread.
        final boolean enabled = AdLoader.isEnabled(context, AdLoader.TYPE_INTERSTITIAL);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (enabled) {
                    // For video 42, the url is VAST_URL followed by ?video_id=42.
                    listener.onCompleteWithUrl(VAST_URL + "?video_id=" + videoId);
                } else {
                    listener.onComplete();
                }
            }
        });
    }

    /**
     * The video's ApiSitesLoadAdConfigInVideoResult, or null when it cannot be had.
     */
    public static void load(Context context, int videoId, RequestCallback callback) {
        HttpRequest request = new HttpRequest(CONFIG_URL);
        request.addQuery("video_id", videoId);
        // HttpDispatcher parses the answer into ApiSitesLoadAdConfigInVideoResult and hands it to
        // callback.
        HttpDispatcher.dispatch(request, ApiSitesLoadAdConfigInVideoResult.class, callback, 0, null);
    }
}
