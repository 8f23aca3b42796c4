/*
 * Starts playback for a tapped item in MySysatoActivity, reading the item from the view's tag. The
 * tag's type depends on the current tab, so each branch casts to the type that tab's list stores,
 * and any other tab does nothing.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.DownloadTask;
import com.sysato.kankan.util.PlayRecord;
import com.sysato.kankan.util.VideoUtils;

class ItemTagClickListener implements View.OnClickListener {

    final MySysatoActivity activity;

    ItemTagClickListener(final MySysatoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // Tabs: 0 history, 1 favorite, 2 download
        if (MySysatoActivity.currentTab2 == 0) {
            // History items resume at the recorded episodeId; download items below also pass the
            // task's episode and source.
            final PlayRecord item = (PlayRecord) view.getTag();
            VideoUtils.startPlayer(activity, item.video, item.episodeId);
        } else if (MySysatoActivity.currentTab2 == 1) {
            VideoInfo item = (VideoInfo) view.getTag();
            VideoUtils.startPlayer(activity, item);
        } else if (MySysatoActivity.currentTab2 == 2) {
            final DownloadTask item = (DownloadTask) view.getTag();
            VideoUtils.startPlayer(activity, item.videoInfo, item.episode, item.source);
        }
    }
}
