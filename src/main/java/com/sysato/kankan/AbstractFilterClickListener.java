/*
 * Click listener base for filter controls that keeps the owning ChannelsActivity and the TextView
 * currently marked as the selected filter.
 */
package com.sysato.kankan;

import android.view.View;
import android.widget.TextView;

abstract class AbstractFilterClickListener implements View.OnClickListener {
	final ChannelsActivity activity;
	TextView selectedView;
	
	AbstractFilterClickListener(ChannelsActivity activity) {
		this.activity = activity;
	}	
	
	void setSelectedView(TextView view) {
		this.selectedView = view;
	}
}
