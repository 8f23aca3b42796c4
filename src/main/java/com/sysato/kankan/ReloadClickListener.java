/*
 * Click handler that asks the search screen to rebuild its views through updateViews.
 */
package com.sysato.kankan;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

	final VideoSearchActivity activity;
	ReloadClickListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.updateViews();
	}
	
}
