/*
 * A posted task that starts the welcome screen's loading only when the network is connected.
 * Otherwise it does nothing and does not schedule a retry.
 */
package com.sysato.kankan;

import com.bravovio.NetworkStatus;

class WelcomeNetworkCheckTask implements Runnable {
	final WelcomeActivity activity;
	
	WelcomeNetworkCheckTask(WelcomeActivity activity) {
        this.activity = activity;
	}

	@Override
	public void run() {
		if (NetworkStatus.connected) {
			activity.startLoading();
		}
	}
}
