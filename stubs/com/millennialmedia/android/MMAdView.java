package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

/*
 * Stand-in for the Millennial Media ad SDK (not rebuilt): the members the app calls, loading no
 * ad; every request is answered, on the main thread, with no fill.
 */
public class MMAdView extends View implements MMAd {
    private RequestListener listener;

    public MMAdView(Context context) {
        super(context);
    }

    public void setApid(String apid) {
    }

    public void setWidth(int width) {
    }

    public void setHeight(int height) {
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void setMMRequest(MMRequest request) {
    }

    public void getAd() {
        NoFill.post(this, listener);
    }
}
