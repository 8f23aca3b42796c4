/*
 * Handles the player's broadcasts, acting only on those for the video and episode now open. A
 * site-finish broadcast sends message 2 to the player handler on success, or reports a play error
 * on failure when playState is -1. A download-update broadcast, while a download task exists and
 * local playback is on for that same task, rebuilds the local block urls and restarts playback
 * from them.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sysato.kankan.util.DownloadTask;

class PlaybackBroadcastReceiver extends BroadcastReceiver {
	final PlayerActivity player;

	PlaybackBroadcastReceiver(PlayerActivity p) {
		super();
		this.player = p;
	}

	public void onReceive(Context paramContext, Intent paramIntent) {
		Log.d(PlayerActivity.TAG, "onReceive: " + paramIntent);
		String str = paramIntent.getAction();
		if ("com.sysato.kankanlite.intent.action.get_site_finish".equals(str)) {
			Bundle localBundle2 = paramIntent.getExtras();
			if (localBundle2 != null) {
				int i = localBundle2.getInt("video_id", -1);
				int j = localBundle2.getInt("episode_id", -1);
				// An episode_id of -1 in the broadcast matches whatever episode the player has
				// open.
				if ((player.videoId == i)
						&& ((j == -1) || (player.episodeId == j))) {
					if (localBundle2.getBoolean("success", false))
						player.playerHandler.sendEmptyMessage(2);
					else if (-1 == player.playState)
						player.onPlayError();
				}
			}
		} else if ("com.sysato.kankanlite.intent.action.download_update"
				.equals(str) && (player.downloadTask != null)) {
			Bundle localBundle1 = paramIntent.getExtras();
			if (localBundle1 != null) {
				int k = localBundle1.getInt("video_id", -1);
				int m = localBundle1.getInt("episode_id", -1);
				String siteName = localBundle1.getString("site_name");
				DownloadTask localDownloadTask = player.downloadTask;
				// A task with no source accepts an update from any site name.
				if ((player.localPlayback) && (localDownloadTask.videoId == k)
						&& (localDownloadTask.episode == m)
						&& ((localDownloadTask.source == null) || (localDownloadTask.source.equals(siteName)))) {
					// The blocks' urls are known once the download has counted its blocks, which
					// may be after it was started.
					player.buildDownloadUrls();
					player.sourceUrls = player.localUrls;
					player.sendStartMessage();
				}
			}
		}
	}
}
