package com.millennialmedia.android;

import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in for the Millennial Media ad SDK (not rebuilt): the members the app calls, loading no
 * ad; every request is answered, on the main thread, with no fill.
 */
class NoFill {
    static void post(final MMAd ad, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.requestFailed(ad, new MMException("no fill"));
                }
            }
        });
    }
}
