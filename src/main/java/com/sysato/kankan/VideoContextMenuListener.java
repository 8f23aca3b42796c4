/*
 * Builds the long-press context menu for the activity's current list. The pressed item is stored
 * in the adapter's selected field, and entries are then added according to
 * MySysatoActivity.currentTab2, with download entries further chosen by task status. Each entry
 * gets a numeric item id, and every menu ends with a clear-all entry (id 14).
 */
package com.sysato.kankan;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.service.types.MessageList;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.DownloadTask;
import com.sysato.kankanlite.R;

class VideoContextMenuListener implements View.OnCreateContextMenuListener {

    final MySysatoActivity activity;

    VideoContextMenuListener(MySysatoActivity mySysatoActivity) {
        activity = mySysatoActivity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        if (activity.adapter != null) {
            // The cast expects menu info from an AdapterView. A null info leaves the previous
            // selection in place.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
            
            if(info != null) {
                activity.adapter.selected = activity.adapter.getItem(info.position);
            }
       
            // The empty-list placeholder gives a null item, so no menu is built for it.
            if (activity.adapter.selected != null) {
                // Only the favorites and messages branches set a header; the others leave the
                // title empty.
                String header = "";
                // tabs: 0 play records, 1 favorites, 2 downloads, otherwise messages
                if (MySysatoActivity.currentTab2 == 0) {
                    menu.add(0, 1, 0, R.string.play);
                    
                    menu.add(0, 5, 0, R.string.del_play_record);
                } else if (MySysatoActivity.currentTab2 == 1) {
                    VideoInfo video = (VideoInfo)activity.adapter.selected;
                    menu.add(0, 2, 0, R.string.play);
                    menu.add(0, 4, 0, R.string.del_from_favorite);
                    
                    header = video.title;
                } else if(MySysatoActivity.currentTab2 == 2) {
                    DownloadTask task = (DownloadTask)activity.adapter.selected;
                    // Status 1 offers play and stop, 0 offers start, 3 offers redownload, and 2
                    // offers play and redownload. Any other status gets only delete.
                    if(task.status == 1) {
                        menu.add(0, 9, 0, R.string.play);
                        menu.add(0, 11, 0, R.string.stop_download);
                    } else if(task.status == 0) {
                        menu.add(0, 10, 0, R.string.start_download);
                    } else if(task.status == 3) {
                        menu.add(0, 12, 0, R.string.redownload);
                    } else if(task.status == 2) {
                        menu.add(0, 9, 0, R.string.play);
                        menu.add(0, 12, 0, R.string.redownload);
                    }
                    menu.add(0, 13, 0, R.string.del_download);
                } else {
                    MessageList.Message message = (MessageList.Message)activity.adapter.selected;
                    menu.add(0, 6, 0, R.string.open_message);
                    // Status 0 is the only one that offers mark_message.
                    if(message.status == 0) {
                        menu.add(0, 7, 0, R.string.mark_message);
                    }
                    menu.add(0, 8, 0, R.string.del_message);
                    
                    header = message.name;
                }

                menu.add(0, 14, 0, R.string.clear_all);
                menu.setHeaderTitle(header);
            }
        }
    }
}
