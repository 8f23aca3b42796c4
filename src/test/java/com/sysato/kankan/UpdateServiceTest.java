/*
 * Checks the background refresh end to end under Robolectric, from a stored favourite to the
 * notifications and their taps. The test uses Robolectric shadows to catch the service start, the
 * posted notifications and the started activities. refresh and run let the test start
 * UpdateService twice. The saved start intent can be run again even when the alarm would not start
 * the service, which shows that a second run posts nothing new.
 */
package com.sysato.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.bravovio.util.PreferenceUtils;
import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.VideoDao;
import com.sysato.kankanlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The background refresh: the refresh alarm starts UpdateService, which tells of a favourite's new
 * episode and of the newest push message, then stops; a tap on the push opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    @Test
    public void refreshNotifiesANewEpisodeAndTheNewPushOnceThenATapOpensItsLink() throws Exception {
        StandIns.api();
        Application app = RuntimeEnvironment.getApplication();
        // The shadow keeps each posted notification under its id, so the test can fetch 1497 (the
        // update) and 1498 (the push) directly.
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // A favourite stored when the series had 5 episodes; the API has 6 now.
        VideoInfo tv = KankanApi.getInstance().getVideoInfo(201);
        // The expected update text below uses 第6集, which the API's list gives as the newest
        // episode title, so the stored count has to sit one behind it.
        tv.episodeCount = 5;
        // The true flag stores the video as a favourite, as UserDataProviderTest confirms through
        // isVideoFavorite.
        VideoDao.saveVideoInfo(app, tv, true);
        // and a play record of a video whose row is not stored
        VideoDao.savePlayRecord(app, 102, "sitea", 0, 0, 0, 0, System.currentTimeMillis());

        // This broadcast is the refresh alarm's action; refresh then takes the UpdateService start
        // it causes off the app's started-service queue.
        app.sendBroadcast(new Intent("com.sysato.kankanlite.intent.action.refresh_data"));
        Intent start = refresh(app);
        // Only 1498 is awaited; 1497 is read right after, so the test relies on the update
        // notification being posted by the time the push is.
        StandIns.idleUntil(() -> notifications.getNotification(1498) != null);
        Notification update = notifications.getNotification(1497);
        assertEquals(app.getString(R.string.video_updated_notify_title),
                update.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(tv.title + app.getString(R.string.update_to, "第6集"),
                update.extras.getString(Notification.EXTRA_TEXT));
        // Beyond the notification, the update also leaves the favourite marked pending in
        // VideoDao.
        assertTrue(VideoDao.isFavoritePending(app, 201));
        Notification push = notifications.getNotification(1498);
        assertEquals("北方的雪 上线", push.extras.getString(Notification.EXTRA_TITLE));
        // A picture in the extras means the push is shown with its image, not just as text.
        assertNotNull(push.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(4, PreferenceUtils.getInt(app, "last_message_id", -1));

        // Not due again for hours; when it runs anyway, nothing is told twice.
        app.sendBroadcast(new Intent("com.sysato.kankanlite.intent.action.refresh_data"));
        shadowOf(Looper.getMainLooper()).idle();
        // No start is queued, because the second broadcast comes before the next refresh is due.
        assertNull(shadowOf(app).getNextStartedService());
        // Clearing the earlier notifications lets size() below count only what the forced rerun
        // posts.
        app.getSystemService(NotificationManager.class).cancelAll();
        // The saved start intent is run directly, forcing a run the alarm declined, to show both
        // jobs skip what they already reported.
        run(start);
        assertEquals(0, notifications.size());

        // A tap opens the push's link in the running tab; when no tab runs, it starts the app with it.
        ActivityController<HomePageActivity> tab = Robolectric.buildActivity(HomePageActivity.class).setup();
        push.contentIntent.send();
        StandIns.idleUntil(() -> shadowOf(tab.get()).peekNextStartedActivity() != null);
        Intent detail = shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(103, detail.getIntExtra("video_id", -1));
        // After stop no tab is running, so the same PendingIntent has to take the other path.
        tab.pause().stop();
        push.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // With no activity running, the start is recorded on the application rather than on the
        // tab.
        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // WelcomeActivity gets the whole link as a string, unlike the parsed id the tab passes on.
        assertEquals("truecolor-kankan://videos/103", welcome.getStringExtra("push_message_url"));
    }

    /**
     * Idles the main looper so the broadcast is delivered. Then checks that the queued start is
     * UpdateService, runs it, and returns the intent for a later forced run.
     */
    private static Intent refresh(Application app) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        run(start);
        return start;
    }

    /** Runs the service on the intent until it stops itself (both jobs done). */
    private static void run(Intent start) throws Exception {
        // startCommand(0, 1) passes no flags and start id 1.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start)
                .create().startCommand(0, 1);
        StandIns.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        // Destroying the controller runs onDestroy, so each run starts from a fresh service
        // instance.
        service.destroy();
    }
}
