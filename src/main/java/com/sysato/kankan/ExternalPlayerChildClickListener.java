package com.sysato.kankan;

import android.view.View;
import android.widget.ExpandableListView;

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
		activity.playUrl(v_url);
		// Returning true marks the click as handled.
		return true;
	}
}
