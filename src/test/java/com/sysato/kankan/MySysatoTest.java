/*
 * Drives the My tab's four lists and the download manager under Robolectric, against the API at
 * the address StandIns.api returns. The channel extra picks the list: 0 history, 1 favourites, 2
 * downloads, 3 messages. setUp points downloads at a fresh temporary folder and loads video 201;
 * segment fetches the bytes the server serves for episode 1's blocks. Download tests start tasks
 * and let StandIns.idleUntil run the worker until a status is reached. They then check the block
 * files, the stored row and the list rows. Task status as these tests use it is 0 paused, 1
 * running, 2 finished and 3 failed.
 */
package com.sysato.kankan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.DownloadTask;
import com.sysato.kankan.util.PlayDataCache;
import com.sysato.kankan.util.UserDataDb;
import com.sysato.kankan.util.VideoDao;
import com.sysato.kankanlite.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.api.ApiServer;

/**
 * The My tab: downloads of an episode from the API stand-in (finish, pause, restart and resume,
 * failure, delete), the history, the favourites, the type filter and clear-all, the messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MySysatoTest {
    /**
     * A new folder for each test, deleted after it, so block files never carry over between tests.
     */
    @Rule
    public TemporaryFolder downloads = new TemporaryFolder();
    private Application app;
    private String address;
    private File dir;
    private VideoInfo tv;

    @Before
    public void setUp() throws Exception {
        // The address is kept for segment URLs and for the site scripts that some tests write.
        address = StandIns.api();
        app = RuntimeEnvironment.getApplication();
        dir = downloads.getRoot();
        // Tasks write their blocks under a folder named video-episode inside this path, for
        // example 201-1.
        AppPrefs.setDownloadPath(app, dir.getPath());
        tv = KankanApi.getInstance().getVideoInfo(201);
    }

    @Test
    public void downloadsWriteEachBlockAndEndFinishedAndARowTapOpensThatRowsMenu() throws Exception {
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // The worker's last step is its update_channel broadcast, after its notification.
        final List<Intent> ended = new ArrayList<Intent>();
        // Each finished worker sends one broadcast, so the count of received intents shows when
        // both downloads have ended.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ended.add(intent);
            }
        }, new IntentFilter("com.sysato.kankanlite.intent.action.update_channel"));
        // Episodes 1 and 2 of the same video, started one after the other.
        DownloadTask task = DownloadManager.startDownload(app, tv, 1, "SiteA");
        DownloadTask third = DownloadManager.startDownload(app, tv, 2, "SiteA");
        // Waits for both end broadcasts.
        StandIns.idleUntil(() -> ended.size() == 2);
        // Notification 1499 shows download progress (the pause test reads its text); it is gone
        // once no download runs.
        assertNull(notifications.getNotification(1499));

        assertEquals(2, task.status);
        assertEquals(2, third.status);
        // A finished task drops its worker.
        assertNull(task.worker);
        // Episode 1's three blocks are stored as 0.mp4 to 2.mp4 and must equal the served
        // segments.
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(segment(i), Files.readAllBytes(new File(dir, "201-1/" + i + ".mp4").toPath()));
        }
        Cursor row = DownloadManager.queryAllDownloads(app);
        assertTrue(row.moveToFirst());
        assertEquals(2, row.getInt(row.getColumnIndex("status")));
        assertEquals(3, row.getInt(row.getColumnIndex("block_num")));
        // finish_block holds the zero-based index of the last finished block, so 2 with block_num
        // 3 means every block is done.
        assertEquals(2, row.getInt(row.getColumnIndex("finish_block")));
        // finish_size is the sum of the three segment lengths, 60300 bytes.
        assertEquals(20000 + 20100 + 20200, row.getInt(row.getColumnIndex("finish_size")));
        row.close();

        // The download tab shows it done; its play button opens the player on the downloaded site.
        MySysatoActivity activity = open(2);
        View item = activity.listView.getChildAt(0);
        // 60300 bytes is 58.886K, shown cut to 58.88K, with 100.00% done.
        assertTrue(((TextView) item.findViewById(R.id.video_play_time)).getText().toString().endsWith(" 58.88K 100.00%"));
        // The play button starts the player on the downloaded episode and the site it came from.
        item.findViewById(R.id.play_indicator).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, player.getIntExtra("episode_id", -1));
        assertEquals("SiteA", player.getStringExtra("site_name"));

        // Tapping the second row opens its menu; deleting there deletes that download.
        activity.listView.performItemClick(activity.listView.getChildAt(1), 1, 1);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(2);
        // Only the tapped row's task is gone; episode 1's is kept.
        assertFalse(DownloadManager.hasTask(app, 201, 2));
        assertTrue(DownloadManager.hasTask(app, 201, 1));
    }

    @Test
    public void pauseStopsTheWorkerBetweenBlocks() throws Exception {
        // The site's script names a second block on a socket that never answers, so the worker
        // waits there until the test pauses the task and drops the socket.
        Socket held = null;
        // Port 0 picks a free port on loopback. The socket accepts but never answers.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            String media = "'http://" + address + "/media/sitea/301/0/";
            // The second URL of the script points at the silent socket, so the worker blocks on
            // block 1.
            ApiServer.set("$.sites.sitea.script", "urls = [" + media + "0.mp4', 'http://127.0.0.1:"
                    + silent.getLocalPort() + "/1.mp4', " + media + "2.mp4']; durations = [1, 1, 1];");
            // The cache is cleared so that the rewritten script is read, not play data saved
            // before it.
            PlayDataCache.clearCache();
            DownloadTask task = DownloadManager.startDownload(app, KankanApi.getInstance().getVideoInfo(301), 0, "SiteA");
            // finishBlock becomes 0 once block 0 is stored.
            StandIns.idleUntil(() -> task.finishBlock == 0);
            // The worker asks for block 1 only after it has stored block 0's row.
            silent.setSoTimeout(10000);
            held = silent.accept();
            ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
            // Episode index 0 is shown to the user as number 1.
            assertEquals("正在下载：第1集", notifications.getNotification(1499).extras.getString(Notification.EXTRA_TEXT));
            // Pausing detaches the worker at once; it does not wait for the blocked read to end.
            DownloadManager.pauseTask(app, 301, 0);
            assertNull(task.worker);
            assertFalse(DownloadManager.hasActiveWorker());
            // Closing the accepted socket ends the blocked read of the detached worker.
            held.close();
        }
        // Gives a stray worker a second to write block 2. Its absence shows the pause stopped it.
        Thread.sleep(1000);
        assertFalse(new File(dir, "301-0/2.mp4").exists());
        Cursor row = DownloadManager.queryAllDownloads(app);
        row.moveToFirst();
        // The stored row stays paused with only block 0 finished.
        assertEquals(0, row.getInt(row.getColumnIndex("status")));
        assertEquals(0, row.getInt(row.getColumnIndex("finish_block")));
        row.close();
    }

    @Test
    public void pausedTaskComesBackAfterRestartAndResumesAfterItsFinishedBlocks() throws Exception {
        // Block 0 done (with bytes the server would not send), block 1 half written.
        File folder = new File(dir, "201-1");
        folder.mkdirs();
        // Block 0 is filled with 7s, which the server never sends. If it survives, block 0 was not
        // fetched again.
        byte[] block0 = new byte[20000];
        Arrays.fill(block0, (byte) 7);
        Files.write(new File(folder, "0.mp4").toPath(), block0);
        // Block 1 holds its first 5000 bytes only.
        Files.write(new File(folder, "1.mp4").toPath(), Arrays.copyOf(segment(1), 5000));
        // The saved task matches the disk: 20000 finished bytes from block 0 and 5000 current
        // bytes of block 1.
        DownloadTask saved = new DownloadTask();
        saved.videoId = 201;
        saved.videoInfo = tv;
        saved.episode = 1;
        saved.source = "SiteA";
        // The trailing slash matters because block file names are appended to this path.
        saved.localPath = folder.getPath() + "/";
        saved.blockNum = 3;
        saved.finishBlock = 0;
        saved.finishSize = 20000;
        saved.currentSize = 5000;
        // The stored video info lets the reloaded task carry the video's title.
        VideoDao.saveVideoInfo(app, tv, false);
        DownloadManager.insertTask(app, saved);

        // Reloads the tasks from the database, as at app start. The saved task comes back paused.
        DownloadManager.initialize(app);
        DownloadTask task = DownloadManager.findTask(201, 1);
        assertEquals(0, task.status);
        assertEquals(tv.title, task.videoInfo.title);

        DownloadManager.resumeTask(app, 201, 1);
        // Waits until the worker stops running, which is either finished or failed.
        StandIns.idleUntil(() -> task.status != 1);
        assertEquals(2, task.status);
        assertArrayEquals(block0, Files.readAllBytes(new File(folder, "0.mp4").toPath()));
        // Block 1 ends up equal to the full segment, with no bytes lost or doubled.
        assertArrayEquals(segment(1), Files.readAllBytes(new File(folder, "1.mp4").toPath()));
        assertArrayEquals(segment(2), Files.readAllBytes(new File(folder, "2.mp4").toPath()));

        // true also deletes the task's folder of blocks.
        DownloadManager.removeTask(app, 201, 1, true);
        assertFalse(folder.exists());
        assertFalse(DownloadManager.hasTask(app, 201, 1));
    }

    @Test
    public void blockBrokenOffOnAHostThatRefusesRangesIsFetchedAgainWhole() throws Exception {
        // Block 1's host breaks off its first answer after 5000 bytes and drops every request
        // with a Range, so the worker fetches the block again whole.
        byte[] block = segment(1);
        try (ServerSocket flaky = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // Each connection reads the request headers up to the blank line and notes a Range
            // header. Only requests without one get an answer.
            Thread host = new Thread(() -> {
                // n counts connections, so only the first answer is cut short.
                for (int n = 0; ; n++) {
                    try (Socket s = flaky.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        boolean ranged = false;
                        for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                            ranged |= line.startsWith("Range:");
                        }
                        if (!ranged) {
                            s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + block.length + "\r\n\r\n").getBytes());
                            // The first answer promises block.length bytes but sends 5000 and
                            // closes, so the client gets a short body.
                            s.getOutputStream().write(block, 0, n == 0 ? 5000 : block.length);
                        }
                    } catch (IOException e) {
                        // accept fails once the try below closes the server socket, which ends the
                        // thread.
                        return;
                    }
                }
            });
            // A daemon thread does not keep the JVM alive if the loop is still waiting.
            host.setDaemon(true);
            host.start();
            String media = "'http://" + address + "/media/sitea/201/1/";
            ApiServer.set("$.sites.sitea.script", "urls = [" + media + "0.mp4', 'http://127.0.0.1:"
                    + flaky.getLocalPort() + "/1.mp4', " + media + "2.mp4']; durations = [1, 1, 1];");
            PlayDataCache.clearCache();
            DownloadTask task = DownloadManager.startDownload(app, tv, 1, "SiteA");
            StandIns.idleUntil(() -> task.status != 1);
            assertEquals(2, task.status);
        }
        // The file is the whole block once, not the 5000 bytes followed by the full block.
        assertArrayEquals(block, Files.readAllBytes(new File(dir, "201-1/1.mp4").toPath()));
    }

    @Test
    public void downloadFromAFailingSiteEndsFailed() throws Exception {
        // SiteC's script fails, so the task ends with status 3 and leaves no active worker.
        DownloadTask task = DownloadManager.startDownload(app, tv, 1, "SiteC");
        StandIns.idleUntil(() -> task.status != 1);
        assertEquals(3, task.status);
        assertFalse(DownloadManager.hasActiveWorker());
    }

    @Test
    public void historyListsAPlayedVideoWithItsPositionAndResumesIt() {
        // false stores the video without making it a favourite.
        VideoDao.saveVideoInfo(app, tv, false);
        // Episode index 2 at 75 minutes, 4500000 ms. The row shows the third episode at 1 hour 15
        // minutes.
        VideoDao.savePlayRecord(app, 201, "SiteA", 2, 75 * 60000, 0, 0, System.currentTimeMillis());
        MySysatoActivity activity = open(0);

        View row = row(activity);
        assertEquals(tv.title, ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        assertEquals("看到第3集1小时15分钟", ((TextView) row.findViewById(R.id.video_play_time)).getText().toString());
        // The play button resumes the recorded episode.
        row.findViewById(R.id.play_indicator).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(2, player.getIntExtra("episode_id", -1));

        activity.adapter.selected = activity.adapter.getItem(0);
        // Menu item 5 on the selected row removes its play record.
        activity.onContextItemSelected(new RoboMenuItem(5));
        assertFalse(VideoDao.hasPlayRecord(app, 201));
    }

    @Test
    public void favouriteAddedElsewhereShowsAndRemovingItDeletesIt() {
        // true stores the video as a favourite.
        VideoDao.saveVideoInfo(app, tv, true);
        // The background update marks it updated: counted on the badge until it is opened.
        VideoDao.updateVideoMeta(app, tv, true);
        MySysatoActivity activity = open(1);
        TextView badge = activity.findViewById(R.id.favoriteCount);
        // One updated favourite makes the badge read 1.
        assertEquals("1", badge.getText().toString());
        assertEquals(tv.title, ((TextView) row(activity).findViewById(R.id.video_title)).getText().toString());

        // Opening the favourite clears its updated mark, and the badge hides, but it stays a
        // favourite.
        activity.listView.performItemClick(row(activity), 0, 0);
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue(VideoDao.isVideoFavorite(app, 201));

        activity.adapter.selected = activity.adapter.getItem(0);
        // Menu item 4 removes the favourite. The adapter then has no first item and returns null.
        activity.onContextItemSelected(new RoboMenuItem(4));
        assertFalse(VideoDao.isVideoFavorite(app, 201));
        assertNull(activity.adapter.getItem(0));
    }

    @Test
    public void typeFilterNarrowsTheListAndClearAllEmptiesIt() throws Exception {
        VideoDao.saveVideoInfo(app, tv, true);
        // Two favourites, 201 and 101, so that the filter has one to drop.
        VideoDao.saveVideoInfo(app, KankanApi.getInstance().getVideoInfo(101), true);
        MySysatoActivity activity = open(1);
        assertEquals(2, activity.adapter.getCount());

        activity.filterButton.performClick();
        assertTrue(activity.filterPopup.isShowing());
        // Choosing the popup button with id -3 closes the popup and leaves only 201, so 101 is of
        // another type.
        activity.filterPopup.contentView.findViewById(-3).performClick();
        assertFalse(activity.filterPopup.isShowing());
        assertEquals(1, activity.adapter.getCount());
        assertEquals(201, ((VideoInfo) activity.adapter.getItem(0)).id);

        activity.adapter.selected = activity.adapter.getItem(0);
        // Menu item 14 asks for confirmation before clearing every favourite. The deletion is
        // finished by running the main looper.
        activity.onContextItemSelected(new RoboMenuItem(14));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VideoDao.hasFavorites(app));
        assertNull(activity.adapter.getItem(0));
    }

    @Test
    public void messagesFromTheApiAreListedThenMarkedReadOrDeleted() throws Exception {
        MySysatoActivity activity = open(3);
        // Three messages arrive from the API, all unread.
        StandIns.idleUntil(() -> activity.adapter.getCount() == 3);
        assertEquals(3, UserDataDb.countUnreadMessages(app));

        // Opening the first message marks it read (3 unread becomes 2, and the badge updates).
        // pendingId takes its link.
        activity.listView.performItemClick(row(activity), 0, 0);
        assertEquals("truecolor-kankan://videos/101", activity.pendingId);
        assertEquals(2, UserDataDb.countUnreadMessages(app));
        assertEquals("2", ((TextView) activity.findViewById(R.id.messageCount)).getText().toString());

        activity.adapter.selected = activity.adapter.getItem(1);
        // Menu item 8 deletes the selected second message, leaving two rows.
        activity.onContextItemSelected(new RoboMenuItem(8));
        assertEquals(2, activity.adapter.getCount());
    }

    @Test
    public void aRowWhoseVideoCannotBeFetchedShowsNoOtherRowsVideo() throws Exception {
        // 201 is stored, 301 is not; its history and download rows fetch it while the API is down.
        VideoDao.saveVideoInfo(app, tv, false);
        // The later time 2000 puts 201 before 301 in the history, so 301 is the second row.
        VideoDao.savePlayRecord(app, 201, "SiteA", 1, 60000, 0, 0, 2000);
        VideoDao.savePlayRecord(app, 301, "SiteA", 0, 60000, 0, 0, 1000);
        // One download row each for 201 and 301, episode 0.
        for (VideoInfo video : new VideoInfo[] {tv, KankanApi.getInstance().getVideoInfo(301)}) {
            DownloadTask task = new DownloadTask();
            task.videoInfo = video;
            task.episode = 0;
            task.source = "SiteA";
            task.localPath = dir.getPath() + "/" + video.id + "-0/";
            DownloadManager.insertTask(app, task);
        }
        DownloadManager.initialize(app);
        // With the API stopped, 301's info cannot be fetched for its rows.
        ApiServer.stop();
        try {
            for (int tab : new int[] {0, 2}) {
                MySysatoActivity activity = open(tab);
                ListAdapter adapter = activity.listView.getAdapter();
                // The second row is drawn in the first row's view, as the list recycles it.
                View row = adapter.getView(1, adapter.getView(0, null, activity.listView), activity.listView);
                // The recycled view's title is cleared instead of keeping 201's.
                assertEquals("", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
                // No play tag is left, so a tap cannot start the first row's video.
                assertNull(row.findViewById(R.id.play_indicator).getTag());
            }
        } finally {
            // Restarted in finally so later tests have the API even if this one fails.
            ApiServer.start();
        }
    }

    @Test
    public void theTabSwitchedToStaysAfterRotation() {
        ActivityController<MySysatoActivity> controller = Robolectric.buildActivity(MySysatoActivity.class,
                new Intent(app, MySysatoActivity.class).putExtra("channel", 0)).setup();
        // Switches from history to messages after start, so the tab is not the one the intent
        // asked for.
        controller.get().findViewById(R.id.message).performClick();
        StandIns.idleUntil(() -> controller.get().adapter.getCount() == 3);

        // recreate rebuilds the activity as a rotation does. The messages tab stays selected and
        // the filter button stays hidden.
        MySysatoActivity rotated = controller.recreate().get();
        assertTrue(rotated.findViewById(R.id.message).isSelected());
        assertFalse(rotated.filterButton.isShown());
        // The third message's tap starts an activity with show_category 1.
        rotated.listView.performItemClick(rotated.listView.getAdapter().getView(2, null, rotated.listView), 2, 2);
        assertEquals(1, shadowOf(rotated).getNextStartedActivity().getIntExtra("show_category", -1));
    }

    private MySysatoActivity open(int tab) {
        Intent intent = new Intent(app, MySysatoActivity.class).putExtra("channel", tab);
        MySysatoActivity activity = Robolectric.buildActivity(MySysatoActivity.class, intent).setup().get();
        // Runs the posted loading work so the lists are filled before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(MySysatoActivity activity) {
        ListView list = activity.listView;
        // Builds a fresh view for the first row, independent of layout and of whether the row is
        // on screen.
        return list.getAdapter().getView(0, null, list);
    }

    private byte[] segment(int index) throws Exception {
        // Episode 1 of video 201 on sitea, block index as the file name.
        try (InputStream in = new URL("http://" + address + "/media/sitea/201/1/" + index + ".mp4").openStream()) {
            return in.readAllBytes();
        }
    }
}
