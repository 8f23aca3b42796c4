package com.inmobi.monetization;

import java.util.Map;

/*
 * Stand-in for the InMobi ad SDK (not rebuilt): the members the app calls, loading no ad; every
 * request is answered, on the main thread, with no fill.
 */
public interface IMBannerListener {
    void onBannerRequestFailed(IMBanner banner, IMErrorCode code);

    void onBannerRequestSucceeded(IMBanner banner);

    void onDismissBannerScreen(IMBanner banner);

    void onLeaveApplication(IMBanner banner);

    void onShowBannerScreen(IMBanner banner);

    void onBannerInteraction(IMBanner banner, Map<String, String> params);
}
