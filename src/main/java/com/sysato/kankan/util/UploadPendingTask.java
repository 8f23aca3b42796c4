/*
 * Sends all locally queued client actions, the rows still marked updated=0, to the server as one
 * key built by UserDataDb.serializeTaskKey. Those rows are deleted only when the server reports
 * success, so after a failure they stay queued for a later run.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.database.Cursor;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.ServiceResultBase;
import com.bravovio.task.LoadTask;

class UploadPendingTask extends LoadTask {

    Context context;

    public UploadPendingTask(Context c) {
        context = c;
    }

    @Override
    public void execute() {
        Cursor cursor = null;
        try {
            cursor = UserDataDb.queryPendingTasks(context);
            if (cursor != null) {
                String key = UserDataDb.serializeTaskKey(cursor);
                // An empty cursor serializes to null, so nothing is sent.
                if (key == null) {
                    cursor.close();
                    return;
                }
                KankanApi api = KankanApi.getInstance();
                ServiceResultBase result = api.createClientAction(key);
                if (result != null && result.success) {
                    // Deletes the same rows that were serialized, read again from the same cursor.
                    UserDataDb.removeTasks(context, cursor);
                }                
                cursor.close();
            }
        } catch (final Exception e) {
            // The cursor is closed on the error path as well.
            if (cursor != null)
                cursor.close();
        }        
    }
}
