/*
 * Opens the context menu on a long press, but only while the adapter has a selected item.
 */
package com.sysato.kankan;

import android.view.View;

//--------------------------------------------------
//----------------long click listener---------------
//--------------------------------------------------

class ChannelLongClickListener implements View.OnLongClickListener {
	final ChannelsActivity activity;
	
	ChannelLongClickListener(ChannelsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public boolean onLongClick(View view) {
		if (activity.adapter != null && activity.adapter.selectedItem != null) {
			// show context menu
			view.showContextMenu();
			// Returning true consumes the long press; false lets normal handling go on when
			// nothing is selected.
			return true;
		}
		return false;
	}
}
