/*
 * Applies results from the site receiver and the script callback to the activity's source list on
 * the handler's thread. The codes are: 1 loads the source groups, 2 shows a group error, 3 fills
 * one site's script result at index arg1, 4 marks that site failed, and 5 plays a URL. Any other
 * code does nothing.
 */
package com.sysato.kankan;

import android.os.Handler;
import android.os.Message;

import com.sysato.kankan.service.types.AlbumInfo;
import com.sysato.kankan.util.PlayDataCache;
import com.bravovio.script.ScriptResult;

class ExternalPlayerHandler extends Handler {
	final ExternalPlayerActivity activity;
	
	ExternalPlayerHandler(ExternalPlayerActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
	    	AlbumInfo album = PlayDataCache.getPlayDataAsync(activity, ExternalPlayerActivity.currentVideo, ExternalPlayerActivity.currentEpisode, false);	    	
	    	activity.sourceAdapter.setSourceGroups(album.entries);
			// The first group is opened before any saved states are applied.
			activity.sourceList.expandGroup(0);
			
			// Restore the previous expansion state when the same episode is shown again
			if (ExternalPlayerActivity.lastVideoId == ExternalPlayerActivity.currentVideo.id && ExternalPlayerActivity.lastVideoEpisode == ExternalPlayerActivity.currentEpisode) {
				// Saved expansion states are applied only when they exist and their length equals
				// the new group count, so a changed group list is not given states that do not fit
				// it.
				if (ExternalPlayerActivity.expandedStates != null && activity.sourceAdapter.getGroupCount() == ExternalPlayerActivity.expandedStates.length)
					activity.restoreExpandedGroups();
			}
			break;
		case 3:
			activity.sourceAdapter.setItemSource(msg.arg1, (ScriptResult)msg.obj);
			break;
		case 5:
			activity.playUrl((String)msg.obj);
			break;
		case 4:
			activity.sourceAdapter.setItemError(msg.arg1);
			break;
		case 2:
			activity.sourceAdapter.showGroupsError();
			break;
		}
	}
}
