/*
 * Handles the home broadcasts. A network-change notice shows dialog 6 unless a dialog is already
 * marked shown, and a channel update refreshes the badge.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkChangeReceiver extends BroadcastReceiver {
	
	final HomeActivity activity;
	
	NetworkChangeReceiver(HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
	    if ("com.sysato.kankanlite.intent.action.notify_network_change".equals(action)){
	    	if (!activity.dialogShown) {
				// Set before showDialog, so repeated broadcasts do not raise the notice again.
				activity.dialogShown = true;
				activity.showDialog(6);
			}
	    } else if ("com.sysato.kankanlite.intent.action.update_channel".equals(action)) {
	    	HomeActivity.refreshMySysatoBadge(activity);
	    }
	}
	
}
