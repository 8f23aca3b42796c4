/*
 * When a site group in the play-source list is expanded and no script result is stored for that
 * site yet, this starts the site's script and marks the group as loading. The result comes back
 * through the activity's scriptListener, carrying the video, episode and site indexes from the
 * bundle.
 */
package com.sysato.kankan;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.bravovio.script.ScriptUtils;

//源展开监听
class ExternalPlayerGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	final ExternalPlayerActivity externalPlayerActivity;

	ExternalPlayerGroupExpandListener(ExternalPlayerActivity externalplayeractivity) {
		super();
		this.externalPlayerActivity = externalplayeractivity;
	}

	public void onGroupExpand(int groupPosition) {
		if (externalPlayerActivity.sourceItems != null
				&& externalPlayerActivity.scripts != null) {
			// With a local download shown, group 0 is the local group and needs no script, and
			// each site index is one below its group position.
			if (externalPlayerActivity.sourceProvider != null) {
				if (groupPosition == 0) {
					return;
				}
				groupPosition--;
			}
			if (externalPlayerActivity.scripts[groupPosition] == null) {
				Bundle bundle = new Bundle();
				bundle.putInt("video_id", ExternalPlayerActivity.currentVideo.id);
				bundle.putInt("episode_id",
						ExternalPlayerActivity.currentEpisode);
				bundle.putInt("site_index", groupPosition);
				ScriptUtils.runScript(
						externalPlayerActivity.sourceItems[groupPosition].script,
						false, externalPlayerActivity.scriptListener, bundle);
				externalPlayerActivity.sourceAdapter
						.setItemLoading(groupPosition);
			}
		}
	}
}
