/*
 * Keeps process-wide in-memory caches of people lists, keyed by video id, and of people details,
 * keyed by person id, and starts a background load on a miss. Loads run as LoadTasks in
 * TaskTracker group "other". PeopleDetailTask and PeopleListTask fill the package-visible
 * SparseArrays and announce results by broadcast, so a caller that gets null should wait for that
 * broadcast and ask again.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.util.SparseArray;

import com.sysato.kankan.service.types.PeopleDetailInfo;
import com.sysato.kankan.service.types.PeopleList;
import com.sysato.kankan.service.types.VideoInfo;
import com.bravovio.task.LoadTask;
import com.bravovio.task.TaskTracker;

public class PeopleCache {

    private static String taskGroup = "other";

    static SparseArray<PeopleList> peopleListCache = new SparseArray<PeopleList>();

    static SparseArray<PeopleDetailInfo> peopleDetailCache = new SparseArray<PeopleDetailInfo>();

    // Returns the cached detail, or null after starting a background load
    public static PeopleDetailInfo getPeopleDetail(Context ctx, int id) {
        PeopleDetailInfo info = peopleDetailCache.get(id);
        // Pending loads are not tracked, so each miss queues another task; the null callback
        // leaves the broadcast as the only signal.
        if (info == null) {
            LoadTask pdt = new PeopleDetailTask(ctx, id, null);
            TaskTracker.addTask(taskGroup, pdt);
        }
        return info;
    }

    // Returns the cached list, or null after starting a background load
    public static PeopleList getPeopleList(Context ctx, VideoInfo video) {
        // video must be non-null, because its id is the cache key.
        PeopleList info = peopleListCache.get(video.id);
        if (info == null) {
            LoadTask plt = new PeopleListTask(ctx, video);
            TaskTracker.addTask(taskGroup, plt);
        }
        return info;
    }

    public static void sendFlower(Context ctx, int id, boolean userBehavior) {
        // The result is not cached; the task is only queued in the same group.
        LoadTask task = new SendFlowerTask(ctx, id, userBehavior);
        TaskTracker.addTask(taskGroup, task);
    }
}
