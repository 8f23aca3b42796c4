package com.qq.e.gdtnativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/*
 * Stand-in for the Tencent GDT ad SDK (not rebuilt): the members the app calls, loading no ad;
 * every request is answered, on the main thread, with no fill.
 */
public class GDTNativeAd {
    public static final int NO_FILL = 5004;

    public interface GDTNativeAdListener {
        void onAdLoaded(List<?> ads);

        void onAdFailed(int errorCode);
    }

    private final GDTNativeAdListener listener;

    public GDTNativeAd(Activity activity, String appId, String posId, GDTNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Requests no ad and ignores count; onAdLoaded is never called, unlike in the SDK.
     */
    public void loadAd(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(NO_FILL);
            }
        });
    }
}
