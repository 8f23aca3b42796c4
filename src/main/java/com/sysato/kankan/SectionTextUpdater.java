package com.sysato.kankan;

import android.view.View;

import com.sysato.kankanlite.R;

class SectionTextUpdater implements Runnable {
	
	final PlayerActivity activity;
	
	SectionTextUpdater(PlayerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Passes a one-based index and the count, e.g. index 0 of 3 URLs gives 1 and 3. Hidden for
		// one or no URL.
		if (activity.playUrls!=null && activity.playUrls.length>1) {
			activity.sectionText.setText(activity.getString(R.string.video_section, activity.sectionIndex+1, activity.playUrls.length));
			activity.sectionText.setVisibility(View.VISIBLE);
		} else {
			activity.sectionText.setVisibility(View.GONE);
		}
	}
	
}
