package com.qq.e.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in for the Tencent GDT ad SDK (not rebuilt): the members the app calls, loading no ad;
 * every request is answered, on the main thread, with no fill.
 */
public class InterstitialAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Activity activity, String appId, String posId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }

    public void show() {
    }
}
