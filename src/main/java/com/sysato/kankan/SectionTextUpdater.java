/*
 * Shows the section label only when there is more than one source URL. It passes segmentIndex+1
 * and the URL count, so index 1 of 5 URLs gives 2 and 5; otherwise the label is hidden.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankanlite.R;

class SectionTextUpdater implements Runnable {
	
	final PlayerActivity activity;
	
	SectionTextUpdater(PlayerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.sourceUrls!=null && activity.sourceUrls.length>1) {
			activity.sectionView.setText(activity.getString(R.string.video_section, activity.segmentIndex+1, activity.sourceUrls.length));
			activity.sectionView.setVisibility(View.VISIBLE);
		} else {
			activity.sectionView.setVisibility(View.GONE);
		}
	}
	
}
