/*
 * Click handler that closes the video detail screen by finishing its activity.
 */
package com.sysato.kankan;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final VideoDetailActivity activity;
	FinishClickListener(VideoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
