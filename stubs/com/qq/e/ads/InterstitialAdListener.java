package com.qq.e.ads;

/*
 * Stand-in for the Tencent GDT ad SDK (not rebuilt): the members the app calls, loading no ad;
 * every request is answered, on the main thread, with no fill.
 */
public interface InterstitialAdListener {
    void onAdReceive();

    void onFail();

    void onBack();

    void onClicked();

    void onExposure();
}
