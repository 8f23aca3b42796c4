/*
 * Turns script and URL results into messages for the ExternalPlayerActivity handler. A result is
 * accepted only if its bundle names the current video id and either names the current episode or
 * has an episode id of -1, meaning absent. A missing bundle or a mismatch returns false and posts
 * nothing.
 */
package com.sysato.kankan;

import android.os.Bundle;
import android.os.Message;

import com.bravovio.script.ScriptCallback;
import com.bravovio.script.ScriptResult;

/**
 * Script results carry the bundle made in ExternalPlayerRetryClickListener. A result is posted only
 * if it still matches the current video and episode.
 */
class ExternalPlayerScriptCallback implements ScriptCallback {
	final ExternalPlayerActivity activity;
	
	ExternalPlayerScriptCallback(ExternalPlayerActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public boolean onScriptFinished(ScriptResult result, Bundle bundle) {
		if (bundle != null) {
			int videoId = bundle.getInt("video_id", -1);
			int episodeId = bundle.getInt("episode_id", -1);
			int siteIndex = bundle.getInt("site_index", -1);
			
			if (ExternalPlayerActivity.currentVideo.id == videoId && 
				(episodeId == -1 || ExternalPlayerActivity.currentEpisode == episodeId)) 
			{
				Message msg;
				// A non-null script result becomes message 3 carrying the result, and a null one
				// becomes message 4. Both put the site index in arg1, so the handler updates only
				// that site's row.
				if (result != null) {
					msg = activity.handler.obtainMessage(3);
					msg.obj = result;
				}
				else 
					msg = activity.handler.obtainMessage(4);
				msg.arg1 = siteIndex;
				activity.handler.sendMessage(msg);
				// Returning true reports that the result matched and was posted.
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onUrlFinished(String link, Bundle bundle) {
		if (bundle != null) {
			int videoId = bundle.getInt("video_id", -1);
			int episodeId = bundle.getInt("episode_id", -1);

			if (ExternalPlayerActivity.currentVideo.id == videoId && 
				(episodeId == -1 || ExternalPlayerActivity.currentEpisode == episodeId)) 
			{
				// A found link becomes message 5, which plays it; a null link sends code 6.
				if (link != null) {
					Message msg = activity.handler.obtainMessage(5);
					msg.obj = link;
					activity.handler.sendMessage(msg);
				}
				else 
					activity.handler.sendEmptyMessage(6);
				return true;
			}
		}
		return false;
	}
}
