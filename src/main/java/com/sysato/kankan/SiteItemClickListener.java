/*
 * Click handler for the site list in PlayerActivity. A tap always closes the site view. Choosing a
 * different site stops playback, resets the playing site, the site name and the segment index, and
 * then restarts source loading for the new site through sendScriptResult.
 */
package com.sysato.kankan;

import android.view.View;

class SiteItemClickListener implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	SiteItemClickListener(PlayerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		/*
		 * select site
		 * if selected site is not current one, reload site source
		 */
		activity.hideSiteView();
		// The view id doubles as the index into sites, so reselecting the current site does
		// nothing.
		int selectedSite = v.getId();
		if (selectedSite != activity.siteIndex) {
			activity.sendStopPlaybackMessage();
			
			activity.playingSiteIndex = -1;
			activity.siteName = activity.siteSourceInfo.entries[selectedSite].name;
			activity.segmentIndex = 0;
			// siteIndex is set before sendScriptResult, and source and section are reset first.
			activity.siteIndex = selectedSite;
			activity.sendScriptResult(activity.siteIndex, null);
		}
	}
	
}
