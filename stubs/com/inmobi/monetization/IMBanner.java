package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/*
 * Stand-in for the InMobi ad SDK (not rebuilt): the members the app calls, loading no ad; every
 * request is answered, on the main thread, with no fill.
 */
public class IMBanner extends View {
    private IMBannerListener listener;

    public IMBanner(Activity activity, String appId, int adSize) {
        super(activity);
    }

    public void setIMBannerListener(IMBannerListener listener) {
        this.listener = listener;
    }

    public void setRefreshInterval(int seconds) {
    }

    public void loadBanner() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBannerRequestFailed(IMBanner.this, IMErrorCode.NO_FILL);
                }
            }
        });
    }
}
