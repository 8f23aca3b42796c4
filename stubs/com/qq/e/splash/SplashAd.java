package com.qq.e.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/*
 * Stand-in for the Tencent GDT ad SDK (not rebuilt): the members the app calls, loading no ad;
 * every request is answered, on the main thread, with no fill.
 */
public class SplashAd {
    public static final int NO_FILL = 5004;

    /**
     * Unlike the SDK, shows no ad: onAdPresent, onAdDismissed never come.
     */
    public SplashAd(Activity activity, ViewGroup container, String appId, String posId,
            final SplashAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(NO_FILL);
            }
        });
    }
}
