/*
 * Runs a background refresh in two phases. First it fills in local info for downloaded videos that
 * are not yet stored, using a single-video call for one missing id or a batch call for several.
 * Then it sends the favorites and history list to the server, updates each returned video's
 * metadata, and collects the favorites whose episode count grew. Those are announced in one
 * notification followed by an update_channel broadcast. Any exception silently ends the remaining
 * work, but the finish_update broadcast is always sent at the end.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoList;
import com.sysato.kankanlite.R;
import com.bravovio.task.LoadTask;

import java.util.ArrayList;
import java.util.Iterator;

class VideoUpdateTask extends LoadTask {

    private Context context;

    public VideoUpdateTask(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        try {
            KankanApi api = KankanApi.getInstance();

            // fetch and store info for the videos not yet stored
            int[] ids = DownloadManager.queryVideoIds(context);
            // A null id array skips the first phase entirely.
            if (ids != null) {
                int notStoredCount = 0;
                for (int i = 0; i < ids.length; ++i) {
                    // Stored ids are overwritten with -1 so later loops pick the rest by ">= 0",
                    // e.g. {5,8,9} with 8 stored becomes {5,-1,9} and a count of 2.
                    if (VideoDao.isVideoStored(context, ids[i])) {
                        ids[i] = -1; // mark as the video info is already in database;
                    } else {
                        ++notStoredCount;
                    }
                }
                // Exactly one missing video uses the single-video call, then stops at the first
                // unmarked id.
                if (notStoredCount == 1) {
                    for (int i = 0; i < ids.length; ++i) {
                        if (ids[i] >= 0) {
                            VideoInfo video = api.getVideoInfo(ids[i]);
                            if (video != null) {
                                VideoDao.saveVideoInfo(context, video, false);
                            }
                            break;
                        }
                    }
                } else if (notStoredCount > 1) {
                    // Packs the unmarked ids into an array sized exactly to the count; the example
                    // above gives {5,9}.
                    int[] idsToCheck = new int[notStoredCount];
                    int pos = 0;
                    for (int i = 0; i < ids.length; ++i) {
                        if (ids[i] >= 0) {
                            idsToCheck[pos++] = ids[i];
                        }
                    }
                    VideoList videos = api.getVideosByIds(idsToCheck);
                    if (videos != null && videos.videos != null) {
                        final Iterator<VideoInfo> iter = java.util.Arrays.asList(videos.videos).iterator();
                        while (iter.hasNext()) {
                            // save all videos' info
                            VideoInfo video = iter.next();
                            VideoDao.saveVideoInfo(context, video, false);
                        }
                    }
                }
            }
            ArrayList<VideoInfo> videos;
            videos = VideoDao.getFavoritesAndHistory(context);
            // The second phase runs only when there is at least one favorite or history entry to
            // send.
            if (videos != null && !videos.isEmpty()) {
                final VideoList result = api.getVideoUpdates(videos);
                if (result != null) {
                    final ArrayList<VideoInfo> updates = new ArrayList<VideoInfo>();
                    final Iterator<VideoInfo> iter = java.util.Arrays.asList(result.videos).iterator();
                    while (iter.hasNext()) {
                        VideoInfo video = iter.next();
                        // The stored entry from the list that was sent supplies the old episode
                        // count to compare against.
                        VideoInfo oldVideo = UpdateHelper.findVideoInfoById(videos, video.id);
                        // Only favorites can trigger a notification: a count of 12 against a
                        // stored 10 passes true to updateVideoMeta and adds the video to updates,
                        // while other videos are always written with false.
                        if (VideoDao.isVideoFavorite(context, video.id)) {
                            VideoDao.updateVideoMeta(context, video, video.episodeCount > oldVideo.episodeCount);
                            if (video.episodeCount > oldVideo.episodeCount)
                                updates.add(video);
                        } else
                            VideoDao.updateVideoMeta(context, video, false);
                    }
                    if (!updates.isEmpty()) {
                        // system notification
                        String title = context.getString(
                                R.string.video_updated_notify_title);
                        String summary;
                        String content;
                        final int count = updates.size();
                        // With one update the summary and content are the same line; with several,
                        // the summary gives the count and the content has one line per video.
                        if (count == 1) {
                            summary = UpdateHelper.describeVideoUpdate(context,
                                    updates.get(0));
                            content = summary;
                        } else {
                            summary = context.getString(
                                    R.string.video_updated_notify_content,
                                    count);
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < count; ++i) {
                                sb.append(UpdateHelper
                                        .describeVideoUpdate(context, updates.get(i)))
                                    .append('\n');
                            }
                            // Drops the newline after the last video line.
                            sb.deleteCharAt(sb.length() - 1); // remove the last '\n'
                            content = sb.toString();
                        }
                        NotificationHelper.showMainActivityNotification(context,
                                title, summary, content);
                        // update_channel is sent only when a notification was shown.
                        Intent iChan = new Intent("com.sysato.kankanlite.intent.action.update_channel");
                        context.sendBroadcast(iChan);
                    }
                }
            }
        } catch (final Exception e) {
        }
        // Sits outside the try, so it is sent after success and after a swallowed exception alike.
        Intent iFinish = new Intent("com.sysato.kankanlite.intent.action.finish_update");
        context.sendBroadcast(iFinish);
    }
}
