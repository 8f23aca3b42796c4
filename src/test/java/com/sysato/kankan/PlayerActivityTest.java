/*
 * Plays videos through PlayerActivity and ExternalPlayerActivity under Robolectric, starting each
 * from the intent VideoUtils.startPlayer fires. media reads a site's playlist from the API server
 * and registers each URL's duration with ShadowMediaPlayer, so the shadow players can play it.
 * Every player the activity creates is collected in players by the create listener, and the newest
 * one is the one under test. Tests move ShadowSystemClock forward to make segments play on, and
 * waitFor runs the loopers until the activity reaches the expected state. Exit records are read
 * back through VideoDao.
 */
package com.sysato.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravovio.Config;
import com.bravovio.ad.PauseAdView;
import com.bravovio.util.PreferenceUtils;
import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.DownloadTask;
import com.sysato.kankan.util.PlayRecord;
import com.sysato.kankan.util.VideoDao;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankanlite.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import standin.ads.AdServer;

/**
 * The player and the external player, started by VideoUtils.startPlayer for a video of the API
 * stand-in: its sites' scripts give the segment urls, and the host's media player (Robolectric's
 * shadow) is told the segments the stand-in serves and how long they are.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * Players in the order they were created; last returns the newest.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
    private String api;

    @Before
    public void setUp() {
        api = StandIns.api();
        // The listener is set in each test, so players holds only this test's players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void resumesTheRecordPlaysSegmentAfterSegmentAndRecordsTheExit() throws Exception {
        List<String> urls = media("sitea", 101);
        // Last time SiteA's second segment was left 5 s in.
        VideoDao.savePlayRecord(app(), 101, "SiteA", 0, 2165000, 1, 5000, 0);
        PlayerActivity player = startPlayer(101);

        MediaPlayer first = waitForPlayer(player, urls.get(1));
        // The player resumes at the recorded 5 s of segment 1.
        assertEquals(5, first.getCurrentPosition() / 1000);
        // The player hears that the seek to there is done.
        waitFor(() -> ShadowLog.getLogsForTag(PlayerActivity.TAG).stream().anyMatch(l -> "onSeekComplete".equals(l.msg)));

        // The segment plays to its end, and the next one follows.
        ShadowSystemClock.advanceBy(Duration.ofMillis(first.getDuration() - 5000));
        // Advancing by the rest of the segment completes it, and the player starts segment 2.
        MediaPlayer second = waitForPlayer(player, urls.get(2));
        // The label reads the third of three sections.
        assertEquals(player.getString(R.string.video_section, 3, 3),
                ((TextView) player.findViewById(R.id.section)).getText().toString());

        // A minute in: pause and play again, then back and "exit" keep where it stopped.
        ShadowSystemClock.advanceBy(Duration.ofMillis(60000));
        // play_btn toggles play: playState 3 is paused and 2 is playing.
        player.findViewById(R.id.play_btn).performClick();
        waitFor(() -> player.playState == 3 && !second.isPlaying());
        player.findViewById(R.id.play_btn).performClick();
        waitFor(() -> player.playState == 2 && second.isPlaying());
        PlayRecord record = exit(player);
        assertEquals("SiteA", record.siteName);
        assertEquals(2, record.segmentIndex);
        // At least the 60 s advanced since segment 2 started.
        assertTrue(record.segmentPosition >= 60000);
        // The overall position adds two earlier segments of 2160000 ms each to the position within
        // the segment.
        assertEquals(2 * 2160000 + record.segmentPosition, record.position);
    }

    @Test
    public void aTouchOfTheSeekBarStaysWhereItIsAndPreviousRecordsThePositionInTheEarlierSegment() throws Exception {
        List<String> urls = media("sitea", 101);
        VideoDao.savePlayRecord(app(), 101, "SiteA", 0, 2165000, 1, 5000, 0);
        PlayerActivity player = startPlayer(101);
        MediaPlayer second = waitForPlayer(player, urls.get(1));

        // A minute on, the controls shown (a tap on the picture), the seek bar's thumb is touched
        // and let go without a move.
        ShadowSystemClock.advanceBy(Duration.ofMillis(60000));
        player.showControls();
        // Waits for the bar to catch up with the 5 s start plus the 60 s advanced.
        waitFor(() -> player.seekBar.getProgress() >= 65);
        SeekBar.OnSeekBarChangeListener touch = shadowOf(player.seekBar).getOnSeekBarChangeListener();
        touch.onStartTrackingTouch(player.seekBar);
        // A touch with no move must not seek away from where the thumb is.
        touch.onStopTrackingTouch(player.seekBar);
        AtomicBoolean handled = new AtomicBoolean();
        // The handler runs its messages in order, so when this one runs any seek queued before it
        // is done.
        player.playerHandler.post(() -> handled.set(true));   // after the seek the touch asked for
        waitFor(handled::get);
        // Still at 65 s or later, not sent back.
        assertTrue(second.getCurrentPosition() >= 65000);

        // Previous plays the first segment, and the exit records a position in it.
        player.findViewById(R.id.pre_btn).performClick();
        // Previous starts the first segment.
        waitForPlayer(player, urls.get(0));
        PlayRecord record = exit(player);
        assertEquals(0, record.segmentIndex);
        // In the first segment there are no earlier segments, so the overall and in-segment
        // positions are equal.
        assertEquals(record.segmentPosition, record.position);
    }

    @Test
    public void aFailingSiteAsksWhatToDoAndAnotherSitePlays() throws Exception {
        List<String> a = media("sitea", 101);
        // Both sites' segments are registered so either one can play.
        List<String> b = media("siteb", 101);
        PlayerActivity player = startPlayer(101);
        waitForPlayer(player, a.get(0));

        // The user picks SiteC, whose script fails: the dialog offers exit, that site again or
        // another site.
        player.findViewById(R.id.change_source).performClick();
        // Row 2 is SiteC, whose script fails.
        siteRow(player, 2).performClick();
        // The URL error dialog with several sites offers exit, a retry of the site, or another
        // site.
        AlertDialog dialog = waitForDialog(player.getString(R.string.video_url_error));
        assertEquals(player.getString(R.string.try_exit), dialog.getButton(BUTTON_NEUTRAL).getText());
        assertEquals(player.getString(R.string.try_more), dialog.getButton(BUTTON_NEGATIVE).getText());
        // The negative button brings back the site list.
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_site).getVisibility());
        // Row 1 is SiteB, and its first segment then plays.
        siteRow(player, 1).performClick();
        waitForPlayer(player, b.get(0));
        assertEquals("SiteB", player.siteName);

        // A video whose only site fails says so, and offers that site again or exit.
        ShadowAlertDialog.reset();
        // Video 104 has only one site, and it fails. The reset stops the earlier dialog from
        // matching.
        PlayerActivity alone = startPlayer(104);
        dialog = waitForDialog(alone.getString(R.string.video_url_error));
        // With one site, the buttons offer retrying it or exiting, and no other site.
        assertEquals(alone.getString(R.string.try_current), dialog.getButton(BUTTON_POSITIVE).getText());
        assertEquals(alone.getString(R.string.try_exit), dialog.getButton(BUTTON_NEGATIVE).getText());
    }

    @Test
    public void theExternalPlayerListsTheUrlsTheScriptGivesAndHandsOneOn() throws Exception {
        List<String> urls = media("sitea", 101);
        PreferenceUtils.put(app(), "support_external_player", true);
        // Both preferences are needed for startPlayer to choose the external player in this test.
        PreferenceUtils.put(app(), "setting_external_player", true);
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The caller only captures the intent that startPlayer fires.
        VideoUtils.startPlayer(caller, KankanApi.getInstance().getVideoInfo(101));
        ExternalPlayerActivity list = Robolectric.buildActivity(ExternalPlayerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // One group per site; the first group's URLs arrive asynchronously, hence the poll on its
        // first child.
        waitFor(() -> list.sourceAdapter.getGroupCount() == 3
                && urls.get(0).equals(list.sourceAdapter.getChild(0, 0)));
        assertEquals(3, list.sourceAdapter.getChildrenCount(0));
        assertEquals(urls.get(2), list.sourceAdapter.getChild(0, 2));
        // In the flat list, 0 is the first group's header, 1 its first URL and 2 its second.
        list.sourceList.performItemClick(null, 2, 1);   // the first site's second segment
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        // The chosen URL is handed to any video viewer.
        assertEquals(urls.get(1), view.getDataString());
    }

    @Test
    public void withADownloadTheExternalPlayerLabelsTheSitesSegmentsAsTheSites() throws Exception {
        AppPrefs.setDownloadPath(app(), Files.createTempDirectory("downloads").toString());
        PreferenceUtils.put(app(), "support_external_player", true);
        PreferenceUtils.put(app(), "setting_external_player", true);
        VideoInfo tv = KankanApi.getInstance().getVideoInfo(201);
        DownloadTask download = DownloadManager.startDownload(app(), tv, 0, "SiteA");
        // Waits until the task knows its block count, so the player finds a download with blocks.
        StandIns.idleUntil(() -> download.blockNum > 0);
        Activity caller = Robolectric.setupActivity(Activity.class);
        VideoUtils.startPlayer(caller, tv);
        ExternalPlayerActivity list = Robolectric.buildActivity(ExternalPlayerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // The local download is group 0 (the sites are the downloadable ones the download
        // fetched); the user opens the first site's group below it.
        assertEquals(3, list.sourceAdapter.getGroupCount());
        // Group 1 is the first site. Expanding it loads its URLs.
        list.sourceList.expandGroup(1);
        waitFor(() -> list.sourceAdapter.getChild(1, 0) != null);
        View row = list.sourceAdapter.getChildView(1, 0, false, null, list.sourceList);
        // Segment rows are labelled by number from 1.
        assertEquals(list.getString(R.string.source_list_item, 1),
                ((TextView) row.findViewById(R.id.item_name)).getText().toString());
    }

    @Test
    public void aDownloadStartedInThePlayerGoesOnFromItsBlocks() throws Exception {
        List<String> urls = media("sitea", 101);
        AppPrefs.setDownloadPath(app(), Files.createTempDirectory("downloads").toString());
        PlayerActivity player = startPlayer(101);
        waitForPlayer(player, urls.get(0));
        // The title shown is video 101's title from the API.
        assertEquals("海上灯塔", player.filenameView.getText().toString());

        // The blocks on the device are the stand-in's segments, as long as they are.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2160000, 0));
        // The download button starts a task for the playing episode.
        player.findViewById(R.id.download).performClick();
        assertEquals(player.getString(R.string.downloading),
                ((TextView) player.findViewById(R.id.download)).getText().toString());
        // The task's first block file.
        String block = player.downloadTask.localPath + "0.mp4";
        // Once written, the player switches to the local block.
        waitForPlayer(player, block);
        assertTrue(new File(block).length() > 0);
    }

    @Test
    public void withAdsOnThePreRollPlaysFirstAndThenTheVideoWithItsBanner() throws Exception {
        // The pre-roll URL on the ad server whose address adsOn returns.
        String ad = "https://" + adsOn() + "/ad.mp4";
        // Registers the pre-roll's 3000 ms so the shadow player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<String> urls = media("sitea", 101);
        PlayerActivity player = startPlayer(101);

        // The stand-in's pre-roll plays over the player, and the video waits for it.
        waitFor(() -> !players.isEmpty() && shadowOf(last()).getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource(ad).equals(shadowOf(last()).getDataSource()));
        // While the pre-roll plays, the interstitial sits in the main layout.
        assertTrue(player.adActive);
        assertEquals(player.findViewById(R.id.main), player.interstitialAd.getParent());
        // Advancing 3000 ms ends the pre-roll, and the video starts.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        waitForPlayer(player, urls.get(0));
        // The interstitial is removed, and the banner goes into ad_container.
        assertNull(player.interstitialAd);
        assertEquals(player.findViewById(R.id.ad_container), player.adBanner.getParent());
    }

    @Test
    public void withNoPreRollTheVideoPlaysAndBackShowsTheHouseExitAdWhoseClickOpensItsPage() throws Exception {
        // The ad stand-in has no pre-roll for 102, and its config asks the house ads first for
        // 102's exit ad.
        adsOn();
        List<String> urls = media("sitea", 102);
        PlayerActivity player = startPlayer(102);
        waitForPlayer(player, urls.get(0));
        // No pre-roll, so no interstitial is shown.
        assertNull(player.interstitialAd);
        ViewGroup main = player.findViewById(R.id.main);
        // The exit ad view is added last to the main layout and becomes available once its ad has
        // loaded.
        waitFor(() -> main.getChildAt(main.getChildCount() - 1) instanceof PauseAdView
                && ((PauseAdView) main.getChildAt(main.getChildCount() - 1)).isAvailable());
        PauseAdView exitAd = (PauseAdView) main.getChildAt(main.getChildCount() - 1);

        // Back shows the exit ad and hides the controls.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        View ad = exitAd.getChildAt(0);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.control_panel).getVisibility());
        // A click on the ad opens its landing page in WebActivity.
        ad.performClick();
        Intent page = shadowOf(player).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://" + AdServer.start() + "/landing", page.getStringExtra("show_web"));
    }

    /** Ads on, as the lite configuration of an earlier start left them; the ad stand-in's address. */
    private static String adsOn() {
        // A static flag, set for the player to read when it starts.
        Config.adEnabled = true;
        PreferenceUtils.put(app(), "has_image_advertise", true);
        return StandIns.ads();
    }

    private static View siteRow(PlayerActivity player, int index) {
        // The site list rows, in site order.
        View row = ((LinearLayout) player.findViewById(R.id.site_container)).getChildAt(index);
        return row.findViewById(index);   // the row's item view has the site's index as its id
    }

    private PlayerActivity startPlayer(int video) throws Exception {
        // A plain activity that only captures the intent startPlayer fires.
        Activity caller = Robolectric.setupActivity(Activity.class);
        VideoUtils.startPlayer(caller, KankanApi.getInstance().getVideoInfo(video));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // The host makes the surface that the player draws on.
        SurfaceView surface = (SurfaceView) ((FrameLayout) player.findViewById(R.id.surface_container))
                .getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric does not create the surface, so each callback is told here that it exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
        return player;
    }

    /** The segments the stand-in serves for a site's video (its playlist), told to the host's player. */
    private List<String> media(String site, int video) throws Exception {
        List<String> urls = new ArrayList<String>();
        // Episode 0's playlist for the site and video.
        URL playlist = new URL("http://" + api + "/media/playlist/" + site + "/" + video + "/0");
        try (InputStream in = playlist.openStream(); Scanner lines = new Scanner(in, "UTF-8")) {
            while (lines.hasNextLine()) {
                // Each line is a URL and its duration in milliseconds, separated by a space.
                String[] f = lines.nextLine().split(" ");
                // ShadowMediaPlayer needs media info for a source before it can play it.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f[0]),
                        new ShadowMediaPlayer.MediaInfo(Integer.parseInt(f[1]), 0));
                urls.add(f[0]);
            }
        }
        return urls;
    }

    /** Back and yes in the exit dialog; returns the play record the exit stored for video 101. */
    private PlayRecord exit(PlayerActivity player) throws Exception {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key's handling is posted, so the looper runs before the dialog is looked for.
        idle();
        waitForDialog(player.getString(R.string.exit_play)).getButton(BUTTON_POSITIVE).performClick();
        // A null playerHandler shows the player was released, after the exit record was stored.
        waitFor(() -> player.isFinishing() && player.playerHandler == null);
        return VideoDao.getPlayRecord(app(), 101, -1);
    }

    /** Waits until the player plays the url (the host's player has started it). */
    private MediaPlayer waitForPlayer(PlayerActivity player, String url) throws Exception {
        // The newest player must be started on this URL, and the activity must count itself as
        // playing.
        waitFor(() -> !players.isEmpty() && shadowOf(last()).getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource(url).equals(shadowOf(last()).getDataSource())
                && player.playState == 2);
        return last();
    }

    private AlertDialog waitForDialog(String message) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private MediaPlayer last() {
        return players.get(players.size() - 1);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Runs until the condition holds, then drains the main looper once more.
        StandIns.idleUntil(condition);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
