package com.baidu.mobads;

import org.json.JSONObject;

/*
 * Stand-in for the Baidu ad SDK (not rebuilt): the members the app calls, loading no ad; every
 * request is answered, on the main thread, with no fill.
 */
public interface AdViewListener {
    void onAdClick(JSONObject data);

    void onAdFailed(String reason);

    void onAdReady(AdView adView);

    void onAdShow(JSONObject data);

    void onAdSwitch();

    void onVideoStart();

    void onVideoFinish();

    void onVideoClickClose();

    void onVideoClickReplay();

    void onVideoClickAd();

    void onVideoError();
}
