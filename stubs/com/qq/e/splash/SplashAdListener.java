package com.qq.e.splash;

/*
 * Stand-in for the Tencent GDT ad SDK (not rebuilt): the members the app calls, loading no ad;
 * every request is answered, on the main thread, with no fill.
 */
public interface SplashAdListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(int errorCode);
}
