/*
 * Applies the in-video ad config result to the player activity's banner flags and then shows the
 * banner. The banner is enabled whether or not a result arrived.
 */
package com.sysato.kankan;

import android.os.Bundle;

import com.bravovio.ad.modules.ApiSitesLoadAdConfigInVideoResult;
import com.bravovio.web.RequestCallback;

class AdConfigCallback implements RequestCallback {
	
	final PlayerActivity activity;
	
	AdConfigCallback(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int method, Bundle params, Object extra) {
		// A null extra falls back to both alternate flags false. A non-null extra must be the
		// config result type, or the cast throws.
		if (extra != null) {
			ApiSitesLoadAdConfigInVideoResult response = (ApiSitesLoadAdConfigInVideoResult) extra;
			activity.bannerAdEnabled = true;
			activity.altBannerAd = response.bannerShowFirst;
			activity.altPauseAd = response.interstitialShowFirst;

			activity.showBannerAd();
		} else {
			activity.bannerAdEnabled = true;
			activity.altBannerAd = false;
			activity.altPauseAd = false;
			
			activity.showBannerAd();
		}
	}
	
}
