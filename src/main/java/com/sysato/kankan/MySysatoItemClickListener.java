/*
 * Handles list row taps in MySysatoActivity according to the current tab. The tapped item is
 * stored in adapter.selected first. History and favorite rows open the video detail page and queue
 * a user-data task, download rows open the list's context menu, and message rows are marked read.
 */
package com.sysato.kankan;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.service.types.MessageList;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.UserDataDb;
import com.sysato.kankan.util.PlayRecord;
import com.sysato.kankan.util.VideoDao;
import com.sysato.kankan.util.VideoUtils;

class MySysatoItemClickListener implements AdapterView.OnItemClickListener {

    final MySysatoActivity activity;

    MySysatoItemClickListener(final MySysatoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {
        if (activity.adapter != null) {
            // selected is set before the tab branches, including tab 2, which opens the
            // context menu.
            activity.adapter.selected = activity.adapter.getItem(position);
            // A null item ends the tap with no action.
            if (activity.adapter.selected != null) {
                // Tabs: 0 history, 1 favorite, 2 download, 3 message
                if (MySysatoActivity.currentTab2 == 0) {
                    final PlayRecord item = (PlayRecord) activity.adapter.selected;
                    VideoUtils.openVideoDetail(activity, item.video);
                    // Queues a user-data task of kind 5 with parameter 2 for the video id; the
                    // favorite branch makes the same call.
                    UserDataDb.addTaskWithParam1(activity, 5, 2L, item.video.id);
                } else if (MySysatoActivity.currentTab2 == 1) {
                    final VideoInfo info = (VideoInfo) activity.adapter.selected;
                    VideoUtils.openVideoDetail(activity, info);
                    // Opening a favorite sets its pending flag active; the badge update, channel
                    // broadcast and adapter refresh that follow make the change visible.
                    VideoDao.setPendingFavoriteActive(activity, info.id);
                    activity.updateFavoriteBadge();
                    activity.sendBroadcast(new Intent("com.sysato.kankanlite.intent.action.update_channel"));
                    activity.adapter.refresh();
                    UserDataDb.addTaskWithParam1(activity, 5, 2L, info.id);
                } else if (MySysatoActivity.currentTab2 == 2) {
                    // The tapped row view is the child the context menu is shown for.
                    activity.listView.showContextMenuForChild(view);
                } else if (MySysatoActivity.currentTab2 == 3) {
                    // getItem(position) returns the same item that is stored in selected.
                    activity.markMessageRead((MessageList.Message) activity.adapter.getItem(position));
                }
            }
        }
    }
}
