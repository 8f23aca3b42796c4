/*
 * Fetches one person's detail from KankanApi inside a LoadTask and stores it in PeopleCache. It
 * then notifies an optional callback and broadcasts get_detail_people with the person id and a
 * success flag.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.PeopleDetailInfo;
import com.bravovio.task.LoadTask;

class PeopleDetailTask extends LoadTask {
    private int peopleId;

    private PeopleDetailCallback listener;

    public PeopleDetailTask(Context ctx, int id, PeopleDetailCallback cb) {
        super(ctx);

        peopleId = id;
        listener = cb;
    }

    @Override
    protected void runTask() {
        PeopleDetailInfo info = null;
        // Any exception leaves info null, which is reported as success false.
        try {
            info = KankanApi.getInstance().getPeopleDetailInfo(peopleId);
        } catch (Exception e) {
        }

        Intent intent = new Intent("com.sysato.kankanlite.intent.action.get_detail_people");
        Bundle extra = new Bundle();
        if (info != null) {
            // The detail is cached before the callback and the broadcast, so a receiver that calls
            // PeopleCache.getPeopleDetail gets a hit.
            PeopleCache.peopleDetailCache.put(peopleId, info);
            extra.putBoolean("success", true);
            extra.putInt("people_id", peopleId);
            extra.putParcelable("detail_people", info);
        } else {
            extra.putBoolean("success", false);
            extra.putInt("people_id", peopleId);
        }

        intent.putExtras(extra);

        // The callback runs before the broadcast is sent: onDone on failure, onPeopleDetail on
        // success.
        if (listener != null) {
            if (info == null) {
                listener.onDone();
            } else {
                listener.onPeopleDetail(info);
            }
        }

        broadcastManager.sendBroadcast(intent);
    }
}
