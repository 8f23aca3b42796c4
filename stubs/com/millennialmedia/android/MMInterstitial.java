package com.millennialmedia.android;

import android.content.Context;

/*
 * Stand-in for the Millennial Media ad SDK (not rebuilt): the members the app calls, loading no
 * ad; every request is answered, on the main thread, with no fill.
 */
public class MMInterstitial implements MMAd {
    private RequestListener listener;

    public MMInterstitial(Context context) {
    }

    public void setMMRequest(MMRequest request) {
    }

    public void setApid(String apid) {
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void fetch() {
        NoFill.post(this, listener);
    }

    public boolean isAdAvailable() {
        return false;
    }

    public boolean display() {
        return false;
    }
}
