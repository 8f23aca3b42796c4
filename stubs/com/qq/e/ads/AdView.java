package com.qq.e.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/*
 * Stand-in for the Tencent GDT ad SDK (not rebuilt): the members the app calls, loading no ad;
 * every request is answered, on the main thread, with no fill.
 */
public class AdView extends View {
    private AdListener listener;

    public AdView(Activity activity, AdSize size, String appId, String posId) {
        super(activity);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void fetchAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAd();
                }
            }
        });
    }
}
