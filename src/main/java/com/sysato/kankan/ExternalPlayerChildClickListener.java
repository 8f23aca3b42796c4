package com.sysato.kankan;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.bravovio.script.ScriptUtils;

class ExternalPlayerChildClickListener implements ExpandableListView.OnChildClickListener {
	final ExternalPlayerActivity activity;

	ExternalPlayerChildClickListener(ExternalPlayerActivity activity) {
		this.activity = activity;
	}

	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Group and child positions go straight to the adapter, which shifts site groups by one
		// while a local source is shown.
		String v_url = (String) activity.sourceAdapter.getChild(groupPosition,
				childPosition);
		if ("{{PENDING}}".equals(v_url)) {
			// A url the script left pending is resolved first; the script callback then plays it
			// (message 5). Local blocks are never pending, so the site is the group without the
			// local offset.
			int site = activity.sourceProvider != null ? groupPosition - 1 : groupPosition;
			Bundle bundle = new Bundle();
			bundle.putInt("video_id", ExternalPlayerActivity.currentVideo.id);
			bundle.putInt("episode_id", ExternalPlayerActivity.currentEpisode);
			bundle.putInt("site_index", site);
			bundle.putInt("url_index", childPosition);
			ScriptUtils.resolveUrl(activity.scripts[site], childPosition, activity.scriptListener, bundle);
		} else {
			activity.playUrl(v_url);
		}
		// Returning true marks the click as handled.
		return true;
	}
}
