/*
 * Writes every VideoInfo in a VideoList to local storage through VideoDao.updateVideoInfo, one at
 * a time. A null list or null array does nothing, and any exception silently ends the loop,
 * leaving the videos already written in place.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoList;
import com.bravovio.task.LoadTask;

import java.util.Iterator;

class SaveVideosTask extends LoadTask {

    private Context context;
    private VideoList videos;

    public SaveVideosTask(Context c, VideoList list) {
        context = c;
        videos = list;
    }

    @Override
    public void execute() {
        try {            
            if (videos != null && videos.videos != null) {
                final Iterator<VideoInfo> iter = java.util.Arrays.asList(videos.videos).iterator();
                while (iter.hasNext()) {
                    VideoInfo video = iter.next();
                    VideoDao.updateVideoInfo(context, video);
                }
            }
        } catch (Exception e) {
        }
    }
}
