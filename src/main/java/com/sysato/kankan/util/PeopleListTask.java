/*
 * Loads the people credited on a video in one KankanApi request, caches the result in PeopleCache
 * under the video id and broadcasts get_people_list.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.exception.ServiceException;
import com.sysato.kankan.service.types.PeopleList;
import com.sysato.kankan.service.types.VideoInfo;
import com.bravovio.task.LoadTask;

class PeopleListTask extends LoadTask {

    private VideoInfo video;

    public PeopleListTask(Context ctx, VideoInfo v) {
        super(ctx);

        video = v;
    }

    @Override
    protected void runTask() {
        // A null video, or one with no actors or directors, ends without any broadcast.
        if (video == null) {
            return;
        }

        // Comma-separated ids of all people linked to the video
        StringBuilder builder = new StringBuilder();
        // For actors 3 and 5 and director 9 the string is "3,5,9,", trailing comma included.
        if (video.actors != null) {
            for (VideoInfo.Person p : video.actors) {
                builder.append(p.id).append(",");
            }
        }
        if (video.directors != null) {
            for (VideoInfo.Person p : video.directors) {
                builder.append(p.id).append(",");
            }
        }
        if (builder.length() == 0) {
            return;
        }

        PeopleList people = null;
        // Only ServiceException is caught; any other exception leaves runTask without
        // broadcasting.
        try {
            people = KankanApi.getInstance().getPeople(builder.toString());
        } catch (ServiceException e) {
        }

        Intent intent = new Intent("com.sysato.kankanlite.intent.action.get_people_list");
        Bundle extra = new Bundle();
        // On failure the broadcast still goes out but without the simple_people extra, which is
        // how receivers can tell a failed load.
        if (people != null) {
            PeopleCache.peopleListCache.put(video.id, people);
            extra.putParcelable("simple_people", people);
        }
        intent.putExtras(extra);
        broadcastManager.sendBroadcast(intent);
    }
}
