package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/*
 * Stand-in for the Baidu ad SDK (not rebuilt): the members the app calls, loading no ad; every
 * request is answered, on the main thread, with no fill.
 */
public class AdView extends View {
    public static void setAppSid(Context context, String sid) {
    }

    public static void setAppSec(Context context, String sec) {
    }

    public AdView(Activity activity, AdSize size, String adPlaceId) {
        super(activity);
    }

    public void setListener(final AdViewListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no fill");
            }
        });
    }
}
