/*
 * Sets the download button's visibility, enabled state and label from the source info, the local
 * playback flag and download progress.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankanlite.R;

class DownloadButtonUpdater implements Runnable {
	
	final PlayerActivity activity;
	
	DownloadButtonUpdater(PlayerActivity activity) {
	    this.activity = activity;
	}

	public void run() {
		// With no source info, or no selected site index, the button is hidden.
		if (activity.siteSourceInfo == null || activity.siteIndex < 0) {
			activity.downloadButton.setVisibility(View.GONE);
			return;
		}
		
		// During local playback the button is only a disabled status label.
		if (activity.localPlayback) {
			activity.downloadButton.setVisibility(View.VISIBLE);
			activity.downloadButton.setEnabled(false);
			// Sections beyond completedSections still read as downloading. This relies on
			// downloadTask being set whenever localPlayback is true.
			if (activity.segmentIndex > activity.downloadTask.finishBlock) {
				activity.downloadButton.setText(R.string.downloading);
			} else {
				activity.downloadButton.setText(R.string.download_play);
			}
		} else if (activity.siteSourceInfo.entries[activity.siteIndex].downloadable){
			activity.downloadButton.setText(R.string.download_offline);
			activity.downloadButton.setVisibility(View.VISIBLE);
			activity.downloadButton.setEnabled(true);
		} else {
			activity.downloadButton.setVisibility(View.GONE);
		}
	}
	
}
