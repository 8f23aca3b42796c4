package com.sysato.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.util.UpdateHelper;
import com.sysato.kankan.util.UserDataDb;
import com.sysato.kankan.util.VideoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;

/**
 * The content providers as their callers use them: a favourite stored through VideoDao queues a
 * usage record in the user data provider, which the upload sends to the API and then deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataProviderTest {

    @Test
    public void aFavouritesUsageRecordIsQueuedUploadedAndDeleted() throws Exception {
        StandIns.api();
        Application app = RuntimeEnvironment.getApplication();
        VideoDao.saveVideoInfo(app, KankanApi.getInstance().getVideoInfo(102), true);
        assertTrue(VideoDao.isVideoFavorite(app, 102));
        // The key 3-0-102 lines up with the uploaded action type 3 and params [0,102] checked at
        // the end.
        assertEquals("3-0-102", pendingRecords(app));

        UpdateHelper.uploadPendingRecords(app);
        // The upload finishes asynchronously, so the test polls; a null key means no pending task
        // is left.
        StandIns.idleUntil(() -> pendingRecords(app) == null);
        assertEquals("[{\"type\":3,\"params\":[0,102]}]", JSON.toJSONString(ApiServer.get("$.client_actions")));
    }

    /**
     * Returns the serialized key of the pending-task cursor and always closes that cursor, so
     * repeated polling does not leak cursors.
     */
    private static String pendingRecords(Application app) {
        Cursor cursor = UserDataDb.queryPendingTasks(app);
        String key = UserDataDb.serializeTaskKey(cursor);
        cursor.close();
        return key;
    }
}
