/*
 * Holds its ChannelsActivity and adds no methods of its own to ResultListener.
 */
package com.sysato.kankan;

import com.bravovio.callback.ResultListener;

/**
 * The channel screen's result listener; the screen keeps it but hands it to no request.
 */
class ChannelResultListener implements ResultListener {
	final ChannelsActivity activity;

	ChannelResultListener(ChannelsActivity activity) {
		this.activity = activity;
	}
}
