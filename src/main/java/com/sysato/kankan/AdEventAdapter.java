/*
 * Forwards each ad message unchanged to the activity's startInfoRequest. The activity is fixed at
 * construction.
 */
package com.sysato.kankan;

import com.bravovio.ad.AdEventListener;

/**
 * Banner listener of a screen: an ad's message (its target uri) is opened as the screen opens
 * any uri.
 */
class AdEventAdapter implements AdEventListener {
	final BaseLoadingActivity activity;

	AdEventAdapter(BaseLoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdMessage(String message) {
		activity.startInfoRequest(message);
	}
}
