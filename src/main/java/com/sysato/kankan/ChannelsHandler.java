/*
 * Runs activity work on this handler's thread. Message what 1 and 2 call loadVideoList with true
 * and false, 3 and 4 call applyFilterData with true and false, and other codes are ignored.
 */
package com.sysato.kankan;

import android.os.Handler;
import android.os.Message;

class ChannelsHandler extends Handler {
	final ChannelsActivity activity;
	
	ChannelsHandler(ChannelsActivity activity) {
		this.activity = activity;
	}
		
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.loadVideoList(true);
			break;
		case 2:
			activity.loadVideoList(false);
			break;
		case 3:
			activity.applyFilterData(true);
			break;
		case 4:
			activity.applyFilterData(false);
			break;
		default:
			break;
		}
	}
}
