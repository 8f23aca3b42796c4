/*
 * Routes three broadcasts. A connectivity change that leaves the network connected, and the
 * periodic refresh_data alarm, both ask UpdateService to refresh. A push message is handed to the
 * running home screen or, when there is none, starts the welcome screen carrying the message URL.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.bravovio.util.NetworkUtils;

public class UpdateReceiver extends BroadcastReceiver {

	private static final String TAG =UpdateReceiver.class.getCanonicalName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			Bundle b = intent.getExtras();
			if (b != null) {
				// Only a change that leaves the network connected triggers a refresh;
				// startRefreshIfNeeded still applies its own time and network checks.
				if (((NetworkInfo) b.get("networkInfo")).isConnected()) {
					UpdateService.startRefreshIfNeeded(context, true);
				}
			}
		}
		else if ("com.sysato.kankanlite.intent.action.refresh_data".equals(action)) {
			if (NetworkUtils.isNetworkAvailable(context)) {
				UpdateService.startRefreshIfNeeded(context, true);
			}
		}
		else if ("com.sysato.kankanlite.intent.action.push_message".equals(action)) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String url = extras.getString("push_message_url");
				
	            HomeActivity homeActivity = HomeActivity.getInstance();
	            if (homeActivity != null) {
	            	homeActivity.handlePushMessage(url);
	            }
	            else {
	            	Intent intent1 = new Intent(context, WelcomeActivity.class);
					intent1.putExtra("push_message_url", url);
					// Needed because a receiver's context is not an activity.
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
	            }
			}
		}
	}
}
