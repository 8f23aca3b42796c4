/*
 * Static entry points that wrap each background job in a LoadTask and submit it to TaskTracker
 * under the queue name "other". The create methods also return the task they queued. The class
 * also holds the helpers the tasks in this package call back into: version comparison, video
 * lookup by id, update description text, and the choice between the market and a direct download.
 */
package com.sysato.kankan.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sysato.kankan.AppPrefs;
import com.sysato.kankan.service.types.EpisodeInfo;
import com.sysato.kankan.service.types.VersionInfo;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoList;
import com.sysato.kankanlite.R;
import com.bravovio.task.LoadTask;
import com.bravovio.task.TaskTracker;

import java.util.ArrayList;
import java.util.Iterator;

public class UpdateHelper {
    public static LoadTask createFeedbackTask(Context c, int type,
            String message, String email, String qq) {
        final LoadTask lt = new SendFeedbackTask(c, type, message,
                email, qq);
        // The task is already submitted when it is returned, so callers get a running or queued
        // task, not one they still have to start.
        TaskTracker.submit("other", lt);
        return lt;
    }
    public static LoadTask createSaveVideosTask(Context c, VideoList videos) {
        final LoadTask lt = new SaveVideosTask(c, videos);
        TaskTracker.submit("other", lt);
        return lt;
    }
    public static LoadTask createVideoUpdateTask(Context c) {
        final LoadTask lt = new VideoUpdateTask(c);
        TaskTracker.submit("other", lt);
        return lt;
    }
    // Compares with the installed version code, or with the version name when no code is given.
    static boolean isNewerVersion(Context c, int newCode, String newName) {
        // With no positive code and an empty name there is nothing to compare, so the answer is
        // false.
        if (newCode <= 0
                && (newName == null || newName.length() <= 0))
            return false;
        boolean newer = false;
        try {
			String pkgName = c.getPackageName();
            final int curCode = c.getPackageManager().getPackageInfo(
                    pkgName, 0).versionCode;
            // A positive code decides alone and the name is ignored, e.g. code 12 against
            // installed 10 gives true.
            if (newCode > 0) {
                newer = (newCode > curCode);
                return newer;
            }
            final String curName = c.getPackageManager().getPackageInfo(
                    pkgName, 0).versionName;
            // Names are compared numerically part by part and the first differing part decides,
            // e.g. "1.10" against "1.9" gives true because 10 > 9.
            final String[] newParts = newName.split("\\.");
            final String[] curParts = curName.split("\\.");
            int count = 0;                
            while (count < newParts.length && count < curParts.length) {
                final int newPart = Integer.parseInt(newParts[count]);
                final int curPart = Integer.parseInt(curParts[count]);           
                if (newPart != curPart) {
                    return newPart > curPart;
                }
                ++count;
            }
            // When all shared parts are equal, a longer new name counts as newer: "1.2.1" against
            // "1.2" is true, "1.2" against "1.2" is false.
            newer = (newParts.length > curParts.length);
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
        }
        // A part that is not a number, such as "2b", or a missing package ends in the catch and
        // leaves the result false.
        return newer;
    }
    public static void uploadPendingRecords(Context c) {
        TaskTracker.submit("other", new UploadPendingTask(c));
    }
    /**
     * Returns null when no video in the list has this id.
     */
    static VideoInfo findVideoInfoById(ArrayList<VideoInfo> videos, long id) {
    	return searchVideoById(videos, id);
    }
    /**
     * Uses the title of the first episode entry when there is one, otherwise the latestEpisode
     * number formatted through play_episode.
     */
    static String describeVideoUpdate(Context c, VideoInfo video) {
        final EpisodeInfo[] eps = video.episodes;
        if (eps != null && eps.length > 0)
            return video.title + c.getString(R.string.update_to,
                    eps[0].title);
        return video.title + c.getString(R.string.update_to,
                c.getString(R.string.play_episode,
                        video.latestEpisode));
    }
    public static void openUpdateMarket(Activity ctx,
            VersionInfo info) {
        // The market page is tried only for market installs; if no app can handle the market link,
        // control falls through to the direct download.
        if (AppPrefs.isFromMarket(ctx)) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id="
                        + ctx.getPackageName()));
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                return;
            } catch (final ActivityNotFoundException e) {
            }
        }
        // The direct download reads info.downloadUrl, so info must be non-null on this path.
        downloadAndInstall(ctx,
                info.downloadUrl, ctx
                .getResources().getString(
                        R.string.app_name), ctx
                .getResources().getString(
                        R.string.update_notification),
                ctx.getResources().getString(
                        R.string.update_notification_msg));
    }
    public static void checkUpdate(Context c) {
        TaskTracker.submit("other", new UpdateCheckTask(c));
    }
    public static void downloadAndInstall(Context c, String url,
            String title, String submsg, String content) {
        TaskTracker.submit("other", new ApkDownloadTask(c,
                url, title, submsg, content));
    }
    public static void loadLiteConfig(Context c) {
        TaskTracker.submit("other", new LiteConfigTask(c));
    }
    /**
     * A linear scan that stops at the first matching id.
     */
    private static VideoInfo searchVideoById(ArrayList<VideoInfo> videos, long id) {
        VideoInfo result = null;
        final Iterator<VideoInfo> iter = videos.iterator();
        while (iter.hasNext()) {
            final VideoInfo video = iter.next();
            if (video.id == id) {
                result = video;
                break;
            }
        }
        return result;
    }
}
