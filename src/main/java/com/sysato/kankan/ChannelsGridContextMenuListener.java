/*
 * Grid-view version of the channel context menu. It reads the position from a GridContextMenuInfo,
 * and when the pressed item differs from the current selection it also moves videoGallery to that
 * position. The menu items and their ids are the same as in the list version: 1 play, then 3 or 2
 * for removing or adding a favorite.
 */
package com.sysato.kankan;

import android.view.ContextMenu;
import android.view.View;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.VideoDao;
import com.sysato.kankan.view.GridContextMenuInfo;
import com.sysato.kankanlite.R;

class ChannelsGridContextMenuListener implements View.OnCreateContextMenuListener { 
	final ChannelsActivity activity;
		
	ChannelsGridContextMenuListener(ChannelsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (activity.adapter == null)
			return;
		
		GridContextMenuInfo info = (GridContextMenuInfo) menuInfo;
		if (info != null) {
			VideoInfo temp = (VideoInfo) activity.adapter.getItem(info.position);
			// Items are compared by reference, so the gallery selection is only moved when the
			// pressed item is a different object.
			if (temp != activity.adapter.selectedItem) {
				activity.adapter.selectedItem = temp;
				activity.videoGallery.setSelection(info.position);
			}
		}
		if (activity.adapter.selectedItem == null)
			return;
		
		menu.add(0, 1, 0, R.string.play);
		if (VideoDao.isVideoFavorite(activity, activity.adapter.selectedItem.id)) {
			menu.add(0, 3, 0, R.string.del_from_favorite); 
		} else {
			menu.add(0, 2, 0, R.string.add_to_favorite);
		}
		menu.setHeaderTitle(activity.adapter.selectedItem.title);
	} 
}
