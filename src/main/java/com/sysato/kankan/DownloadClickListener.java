/*
 * Handles the download button. It either starts a download of the current episode and switches
 * playback to the local segment URLs, or, if a task from another site exists, pauses and shows
 * dialog 10. Both paths end in an update_channel broadcast.
 */
package com.sysato.kankan;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.PlayDataCache;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankanlite.R;

class DownloadClickListener implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	DownloadClickListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// The null check on siteName also guards the equals call below.
		if (activity.controlsPinned || activity.siteName == null) {
	    	return;
	    }
		
		// An existing task from the same site does nothing here except the broadcast.
		if (activity.downloadTask != null) {
	        if (!activity.siteName.equals(activity.downloadTask.source)) {
	    		activity.pausedByUser = true;
	    		if (activity.playState == 2) {
	    			activity.sendPauseMessage();
	    		}
	        	activity.showDialog(10);
	        }
		} else {
			activity.downloadTask = DownloadManager.startDownload(activity,
					activity.videoInfo,
					activity.episodeId,
					activity.siteName);
			// With no source info, the method returns after the task is stored, without switching
			// playback or broadcasting.
			if (activity.siteSourceInfo == null) {
				return;
			}
			
			// 生成下载地址
			activity.buildDownloadUrls();
			
			// Playback restarts at position 0 on localUrls. The stop message is sent only after
			// the button and status text are switched.
			activity.playPosition = 0;
			activity.localPlayback = true;
			activity.sourceUrls = activity.localUrls;
			activity.downloadButton.setText(R.string.downloading);
			activity.downloadButton.setVisibility(View.VISIBLE);
			activity.downloadButton.setEnabled(false);
			activity.showStatusText(R.string.downloading);
			activity.uiHandler.post(activity.downloadButtonUpdater);
			
			String title = VideoUtils.episodeTitle(activity, activity.videoInfo, activity.episodeId);
			Toast.makeText(activity, activity.getString(R.string.download_add, title), Toast.LENGTH_SHORT).show();
			
			activity.sendStopPlaybackMessage();
			
			PlayDataCache.getPlayDataAsync(activity, activity.videoInfo, activity.episodeId, true);
		}
    	// The home receiver handles this action by refreshing its badge.
    	Intent intent = new Intent("com.sysato.kankanlite.intent.action.update_channel");
    	activity.sendBroadcast(intent);
    }
	
}
