/*
 * Builds the context menu for a long-pressed item in an adapter view. It records that item as the
 * adapter's selectedItem and offers item 1 (play) plus either item 3 (remove from favorites) or
 * item 2 (add to favorites), depending on VideoDao.
 */
package com.sysato.kankan;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.VideoDao;
import com.sysato.kankanlite.R;

class ChannelsContextMenuListener implements View.OnCreateContextMenuListener { 
	final ChannelsActivity activity;
	
	ChannelsContextMenuListener(ChannelsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (activity.adapter == null)
			return;
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// With no menu info the previous selectedItem is kept. If that is also null, no menu items
		// are added.
		if (info != null) {
			activity.adapter.selectedItem = (VideoInfo) activity.adapter.getItem(info.position);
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
