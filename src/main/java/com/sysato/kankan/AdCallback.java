/*
 * Forwards ad module results to the player activity's loadAdForUrl, passing null when the ad
 * completes without a URL.
 */
package com.sysato.kankan;

import com.bravovio.ad.AdUrlListener;

class AdCallback implements AdUrlListener {
	
	final PlayerActivity activity;
	
	AdCallback(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
		activity.loadAdForUrl(null);
	}

	@Override
	public void onCompleteWithUrl(final String url) {
		activity.loadAdForUrl(url);
	}
	
}
