/*
 * Receives resolved urls and script results for the player and acts on them only when the bundle's
 * video id, episode id and site index match what the player has open. A missing bundle or a
 * mismatch returns false; a match returns true. A match with a missing url for the current
 * segment, or with a missing script result, reports a play error outside local playback. A script
 * result is stored on the player even during local playback.
 */
package com.sysato.kankan;

import android.os.Bundle;

import com.bravovio.script.ScriptCallback;
import com.bravovio.script.ScriptResult;

class SiteResultCallback implements ScriptCallback {
    final PlayerActivity player;

    SiteResultCallback(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    public boolean onUrlFinished(String paramString, Bundle paramBundle) {
	if (paramBundle == null)
	    return false;
	int i = paramBundle.getInt("video_id", -1);
	int j = paramBundle.getInt("episode_id", -1);
	int k = paramBundle.getInt("site_index", -1);
	// An episode_id of -1 matches any episode, but the site index must always equal the player's
	// siteIndex.
	if ((player.videoId != i) || (j != -1) && (player.episodeId != j) || (k != player.siteIndex))
	    return false;
	// Nothing plays while downloading. A URL plays only when its url_index is the current one;
	// other indexes send a preload message.
	if (paramString != null) {
	    if (!player.localPlayback) {
		int m = paramBundle.getInt("url_index");
		if (m == player.segmentIndex)
		    player.seekTo(player.segmentIndex, player.segmentPosition);
		else
		    player.sendPreloadMessage();
	    }
	} else if ((!player.localPlayback) && (paramBundle.getInt("url_index") == player.segmentIndex))
	    player.onPlayError();

	return true;
    }

    public boolean onScriptFinished(ScriptResult paramScriptResult, Bundle paramBundle) {
	if (paramBundle == null)
	    return false;

	int i = paramBundle.getInt("video_id", -1);
	int j = paramBundle.getInt("episode_id", -1);
	int k = paramBundle.getInt("site_index", -1);
	if ((player.videoId != i) || (j != -1) && (player.episodeId != j) || (k != player.siteIndex))
	    return false;
	if (paramScriptResult != null) {
	    player.scriptResult = paramScriptResult;
	    if (!player.localPlayback)
		player.sendScriptResult(player.siteIndex, paramScriptResult);
	} else if (!player.localPlayback) {
	    player.onPlayError();
	}
	return true;
    }
}
