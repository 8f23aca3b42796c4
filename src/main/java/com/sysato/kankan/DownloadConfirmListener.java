/*
 * On confirming a download, stops streaming, starts a download task for the current video, episode
 * and site, and switches the player to local playback from position zero. It then starts the
 * download button, play time and download status updaters, shows a toast naming the episode, and
 * fetches play data in the background.
 */
package com.sysato.kankan;

import android.content.DialogInterface;
import android.widget.Toast;

import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.PlayDataCache;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankanlite.R;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final PlayerActivity player;

    DownloadConfirmListener(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	paramDialogInterface.dismiss();
	player.sendStopPlaybackMessage();
	player.downloadTask = DownloadManager.startDownload(this.player, player.videoInfo, player.episodeId, player.siteName);
	player.buildDownloadUrls();
	player.playPosition = 0;
	player.localPlayback = true;
	// The local block urls built just above replace the streaming urls as the playback source.
	player.sourceUrls = player.localUrls;
	player.uiHandler.post(player.downloadButtonUpdater);
	player.uiHandler.post(player.playTimeUpdater);
	player.showStatusText(R.string.downloading);
	player.uiHandler.post(player.updateDownloadInfoRunnable);
	String str = VideoUtils.episodeTitle(player, player.videoInfo, player.episodeId);
	Toast.makeText(player, player.getString(R.string.download_add, str), Toast.LENGTH_SHORT).show();
	PlayDataCache.getPlayDataAsync(this.player, player.videoInfo, player.episodeId, true);
    }
}
