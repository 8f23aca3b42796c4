/*
 * Drives the welcome screen's timing from ad events through a single timeoutRunnable on uiHandler.
 * A received ad cancels the pending timeout and hides the default logo and info. A shown ad
 * restarts the timeout at two seconds. A failure runs it at once, but only if no ad has been
 * shown. Push messages are stored on the activity.
 */
package com.sysato.kankan;

import android.text.TextUtils;
import android.view.View;

import com.bravovio.ad.AdEventListener;

class WelcomeAdListener implements AdEventListener {
	final WelcomeActivity activity;
	
	WelcomeAdListener(WelcomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAdReceived(int adType) {
		// Cancelling here keeps the timeout from firing while the ad is about to show.
		activity.uiHandler.removeCallbacks(activity.timeoutRunnable);
		// hide default logo
		activity.welcomeView.logoImage.setVisibility(View.GONE);
		activity.welcomeView.infoView.setVisibility(View.GONE);
	}
	
	@Override
	public void onAdShown(int adType, int crossAdType) {
		activity.adShown = true;
		activity.uiHandler.removeCallbacks(activity.timeoutRunnable);
		// The timeout is rescheduled for 2000 ms, so a shown ad stays visible for two seconds
		// before timeoutRunnable runs.
		activity.uiHandler.postDelayed(activity.timeoutRunnable, 2000L);
	}
	
	@Override
	public void onAdFailed(int adType) {
		// Once an ad has been shown, a later failure does not cut short its two seconds.
		if (!activity.adShown) {
			activity.uiHandler.removeCallbacks(activity.timeoutRunnable);
			activity.uiHandler.post(activity.timeoutRunnable);
		}
	}
	
	@Override
	public void onPushMessage(String pushMessage) {
		// Only the first non-empty push URL is kept; later messages are ignored.
		if (TextUtils.isEmpty(activity.pushMessageUrl)) {
			activity.pushMessageUrl = pushMessage;
		}
	}

	@Override
	public void onAdClicked(int adType) {
	
	}
	
	@Override
	public void onAdClosed(int adType) {
		
	}

}
