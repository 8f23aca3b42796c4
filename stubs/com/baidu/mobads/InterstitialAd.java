package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in for the Baidu ad SDK (not rebuilt): the members the app calls, loading no ad; every
 * request is answered, on the main thread, with no fill.
 */
public class InterstitialAd {
    private InterstitialAdListener listener;

    public static void setAppSid(Context context, String sid) {
    }

    public static void setAppSec(Context context, String sec) {
    }

    public InterstitialAd(Activity activity) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed("no fill");
                }
            }
        });
    }

    public boolean isAdReady() {
        return false;
    }

    public void showAd(Activity activity) {
    }
}
