package com.qq.e.ads;

/*
 * Stand-in for the Tencent GDT ad SDK (not rebuilt): the members the app calls, loading no ad;
 * every request is answered, on the main thread, with no fill.
 */
public interface AdListener {
    void onAdReceiv();

    void onNoAd();

    void onBannerClosed();

    void onAdClicked();

    void onAdExposure();
}
