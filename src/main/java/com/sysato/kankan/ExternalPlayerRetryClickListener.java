/*
 * Click handler for the source rows in ExternalPlayerActivity. Each row carries its site index as
 * its tag. A tap either refreshes the whole source list, or runs that site's script through
 * ScriptUtils with the activity's scriptListener and then marks the row as loading.
 */
package com.sysato.kankan;

import android.os.Bundle;
import android.view.View;

import com.bravovio.script.ScriptUtils;

class ExternalPlayerRetryClickListener implements View.OnClickListener {
	final ExternalPlayerActivity activity;
	
	ExternalPlayerRetryClickListener(ExternalPlayerActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public void onClick(View v) {
		// The tag must be an Integer site index. A negative index refreshes the sources.
		int siteIndex = (Integer) v.getTag();
		
		if (siteIndex < 0) {
			activity.refreshSources();
		}
		else if (activity.scripts[siteIndex] == null){
			// The bundle lets the callback match the result to this video, episode and site. A
			// site with a script entry ignores taps.
			Bundle bundle = new Bundle();
			bundle.putInt("video_id", ExternalPlayerActivity.currentVideo.id);
			bundle.putInt("episode_id", ExternalPlayerActivity.currentEpisode);
			bundle.putInt("site_index", siteIndex);
			ScriptUtils.runScript(activity.sourceItems[siteIndex].script, false, activity.scriptListener, bundle);
			activity.sourceAdapter.setItemLoading(siteIndex);
		}
	}
}
