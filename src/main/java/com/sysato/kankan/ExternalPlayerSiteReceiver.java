/*
 * Turns the site-fetch finish broadcast into handler message 1 on success or 2 on failure. The
 * task id is carried in arg1, or -1 if it is absent.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class ExternalPlayerSiteReceiver extends BroadcastReceiver {
	final ExternalPlayerActivity activity;
	
	ExternalPlayerSiteReceiver(ExternalPlayerActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.sysato.kankanlite.intent.action.get_site_finish".equals(action)) {
			Bundle extras = intent.getExtras();
			// Without extras nothing is sent, so the source list stays as it was.
			if (extras != null) {
				boolean success = extras.getBoolean("success", false);
				Message msg;
				if (success)
					msg = activity.handler.obtainMessage(1);
				else 
					msg = activity.handler.obtainMessage(2);
				msg.arg1 = extras.getInt("task_id", -1);
				activity.handler.sendMessage(msg);
			}
		}
	}
}
