/*
 * Cancel handler that clears videoCopy, so a later video-info reply is no longer bound by
 * VideoDetailReceiver's videoCopy branch.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class VideoDialogCancelListener implements DialogInterface.OnCancelListener {
	final VideoDetailActivity activity;
	VideoDialogCancelListener(VideoDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.videoCopy = null;
	}
	
}
