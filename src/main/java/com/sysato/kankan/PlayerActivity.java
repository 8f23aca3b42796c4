/*
 * Runs the video player screen. It works out what to play from a saved play record, a finished
 * download or the episode's site sources, turns a site's script result into segment urls, and
 * hands them to a PlaybackController that plays the segments in order. Requests from the UI and
 * from engine callbacks become numbered messages on playerHandler, and view changes are posted as
 * Runnables to uiHandler on the main looper, because several methods here run on the looper that
 * releasePlayerThread quits. Shared fields link both sides: playState gates most actions, and
 * segmentOffset plus segmentPosition is the overall position that savePlayProgress writes and
 * loadEpisodeInfo reads back. A pre-roll ad sets adActive, which holds back playback and the
 * loading overlay until loadAdForUrl or hideInterstitialAd clears it.
 */
package com.sysato.kankan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysato.kankan.selector.EpisodeSelectorAdapter;
import com.sysato.kankan.selector.OnEpisodeSelectedListener;
import com.sysato.kankan.selector.EpisodeSelectorPopup;
import com.sysato.kankan.service.types.AlbumInfo;
import com.sysato.kankan.service.types.EpisodeInfo;
import com.sysato.kankan.service.types.SiteSourceItem;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.BatteryMonitor;
import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.DownloadTask;
import com.sysato.kankan.util.PlayDataCache;
import com.sysato.kankan.util.PlayRecord;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.util.VideoDao;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankanlite.R;
import com.bravovio.Config;
import com.bravovio.ad.AdBannerView;
import com.bravovio.ad.AdConfigLoader;
import com.bravovio.ad.FloatAdView;
import com.bravovio.ad.InterstitialAdView;
import com.bravovio.ad.PauseAdView;
import com.bravovio.image.ImageTaskManager;
import com.bravovio.player.PlaybackController;
import com.bravovio.player.PlaybackListener;
import com.bravovio.script.ScriptCallback;
import com.bravovio.script.ScriptResult;
import com.bravovio.script.ScriptUtils;

/**
 * Player screen. playState values set here are -1 while episode data loads, 0 after stopPlayback,
 * 1 while a segment is being opened, 2 while playing (onEngineReady, resumePlayback on message 32)
 * and 3 while paused (pausePlayback on message 33). Several paths only act in states 2 and 3.
 */
public class PlayerActivity extends BaseLoadingActivity implements PlaybackListener {
    
    static final String TAG = PlayerActivity.class.getName();
    
    /**
     * Left margin in pixels of the volume indicator bar. It is recomputed from the volume
     * background drawable's intrinsic width the first time adjustVolume or setVolume creates
     * audioManager, and being static it carries over to later instances of the activity.
     */
    private static int volumePicStart = 40;

    /**
     * Width in pixels of the indicator range that maps 0..maxVolume. adjustVolume sets it to three
     * fifths of the drawable width and setVolume to nine tenths, whichever of the two first runs
     * with audioManager null.
     */
    private static int volumePicWidth = 360;
    
    int playState;
    
    /**
     * Taken from the launching intent's video_id extra; it keys the info cache, the play record,
     * the download lookup and the ad loaders.
     */
    int videoId;
    
    /**
     * Episode being played. The intent default of -1 means none was chosen, and loadVideoInfo then
     * takes the first listed episode's id, or 0 when there is no episodes array.
     */
    int episodeId;

    /**
     * Index into sourceUrls and sourceDurations of the segment now playing; startPlayback resets
     * it to 0 when it is out of range.
     */
    int segmentIndex;
    
    /**
     * Sum of the durations of the segments before segmentIndex, so segmentOffset + segmentPosition
     * is the position within the whole episode that gets saved. playNextSegment sets it to -1 when
     * no episode follows.
     */
    private int segmentOffset;

    /**
     * Position in milliseconds within the current segment; pausePlayback reads it back from the
     * engine, and seeks and segment switches set it directly.
     */
    int segmentPosition;

    /**
     * Duration of the current segment; 0 or less means not yet known, which turns off
     * segment-level prev and next in hasNextSegment and hasPrevSegment.
     */
    int segmentDuration;
    
    /**
     * Holds the buffering percentage from onBufferingUpdate and is reset to 0 on seeks and on
     * segment or episode changes.
     */
    int playPosition;
    
    /**
     * Failed attempts on the current site. onPlayError retries in place while it is below 3, then
     * moves to the next site; startSite and every successful segment change reset it.
     */
    int retryCount;
    
    /**
     * -1 until onCreate applies the saved mode. In applyDisplayMode, 1 fills the container, 2 uses
     * the video's own pixel size, and 0 or any other value scales to fit while keeping the aspect
     * ratio.
     */
    int displayMode = -1;
    
    int screenWidth;
    
    /**
     * Chosen site source. It may come from the intent, a download task or a play record, and
     * findSiteIndex matches it case-insensitively against the entries.
     */
    String siteName;
    
    /**
     * Entry of siteSourceInfo being tried; -1 when startSite is called for local files only.
     */
    int siteIndex = -1;
    
    VideoInfo videoInfo;
    
    /**
     * Site sources for the current episode, from PlayDataCache; null until cached data is found or
     * the async fetch returns.
     */
    AlbumInfo siteSourceInfo;

    /**
     * Segment urls handed to the engine. startSite sets it to null while a site script runs, and
     * an entry equal to the pending marker is resolved on demand in onPrepareIndex.
     */
    String[] sourceUrls;

    /**
     * Parallel to sourceUrls. An entry of 0 or less is unknown; onEngineReady writes in the
     * engine's duration once the segment is prepared.
     */
    private int[] sourceDurations;

    /**
     * Local files of a download, built by buildDownloadUrls, one per block.
     */
    String[] localUrls;

    private int[] localDurations;
    
    /**
     * Loading-overlay message: either literal text with statusResId at -1, or a string resource id
     * with this field null. resetOverlayState clears both.
     */
    String statusText;

    int statusResId;
    
    /**
     * Computed where the engine is reachable and applied to the buttons on the UI thread by
     * navButtonsUpdater.
     */
    boolean prevEnabled;
    
    boolean nextEnabled;

    /**
     * Keeps a user pause in force when the engine finishes preparing and when the activity
     * resumes.
     */
    boolean pausedByUser;

    /**
     * True when a download task exists for the episode; segments then come from localUrls, and a
     * block past finishBlock is not opened.
     */
    boolean localPlayback;

    /**
     * Marks a play request made before playerHandler exists.
     */
    boolean playPending = false;

    /**
     * Allows the pause ad to appear once as an exit ad on a back press during playback; cleared
     * when it is shown and when the player thread is released.
     */
    boolean exitAdEnabled;

    /**
     * Once true, the next back press leaves without any further ad.
     */
    private boolean exitAdShown;

    /**
     * True while a pre-roll ad is being loaded or shown. It stops startPlayback, the loading
     * overlay and banner creation, and makes onEngineReady pause a freshly prepared engine.
     */
    boolean adActive;

    /**
     * Both false in onCreate. showBannerAd builds nothing without bannerAdEnabled and skips the
     * pause ad while pauseAdSuppressed is true.
     */
    boolean pauseAdSuppressed;

    boolean bannerAdEnabled;

    /**
     * True after hideFloatAd has hidden the float ad; setFloatAdVisible(true) then destroys that
     * view and builds a new one.
     */
    private boolean floatAdShown;
    
    InterstitialAdView interstitialAd;
    
    private PauseAdView pauseAd;
    
    private FloatAdView floatAd;
    
    AdBannerView adBanner;
    
    TextView systemTimeView;
    
    TextView currentTimeView;
    
    TextView durationView;
    
    TextView filenameView;
    
    TextView loadingText;
    
    TextView sectionView;
    
    TextView batteryInfoView;
    
    private TextView lightText;
    
    ImageView batteryBgView;
    
    ImageView batteryValueView;
    
    ImageView playButton;
    
    ImageView prevButton;
    
    ImageView nextButton;
    
    View loadingPage;
    
    View loadingBg;
    
    View controlPanel;
    
    private View infosView;
    
    View volumeView;
    
    View lightView;
    
    SeekBar seekBar;
    
    private FrameLayout adContainer;
    
    PlaybackController playerEngine;
    
    private FrameLayout surfaceContainer;
    
    private FrameLayout mainContainer;
    
    /**
     * Last video size from onVideoSizeChanged; while either is 0, applyDisplayMode leaves the
     * layout alone.
     */
    private int videoWidth;
    
    private int videoHeight;
    
    /**
     * Created on first use by adjustVolume or setVolume, together with maxVolume.
     */
    private AudioManager audioManager;
    
    private int maxVolume;
    
    /**
     * Kept as a float so key presses can round fractional values to whole steps; clamped to
     * 0..maxVolume and stored through AppPrefs.
     */
    float currentVolume;
    
    /**
     * Window brightness, kept between 0.01 and 1.
     */
    float currentBrightness;
    
    /**
     * Set to 3 on every adjustment before updateVolumeRunnable is posted one second later; the
     * brightness field below works the same way with updateBrightnessRunnable.
     */
    int volumeHideCountdown;
    
    int brightnessHideCountdown;
    
    /**
     * Fetched once from the window and reused for every brightness change.
     */
    WindowManager.LayoutParams windowLayoutParams;
    
    BatteryMonitor batteryMonitor;
    
    /**
     * While true, both hideControls and showControls do nothing, so the panel stays as it is.
     * cancelAutoHide sets it and scheduleAutoHide clears it.
     */
    boolean controlsPinned = false;
    
    /**
     * Created on first use by getKeyguardLock; stays null if creation fails.
     */
    private KeyguardManager.KeyguardLock keyguardLock;
    
    private Button changeSourceButton;
    
    private LinearLayout siteContainer;
    
    Button downloadButton;
    
    private ImageView screenButton;
    
    private ImageView brightButton;
    
    private ImageView volumeBgView;
    
    private ImageView volumeIndView;
    
    Button changeEpisodeButton;
    
    private View siteView;
    
    /**
     * Lets the back and stop keys close the site list before anything else.
     */
    private boolean siteViewShown = false;
    
    GestureDetector gestureDetector;
    
    /**
     * Built on the first showSourcePopup and then reused, so its episode count and missing-episode
     * list are those at that moment.
     */
    EpisodeSelectorPopup sourceSelectorPopup;
    
    EpisodeSelectorAdapter episodeAdapter;
    
    /**
     * Script result for the current site. onPrepareIndex uses it to resolve pending segment urls,
     * hideInterstitialAd resends it, and episode changes release it.
     */
    ScriptResult scriptResult;
    
    DownloadTask downloadTask;
    
    private AudioManager focusAudioManager;
    
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    
    /**
     * Site first started for this episode. onPlayError stops rotating through sites when the next
     * index wraps back to it.
     */
    int playingSiteIndex;
    
    /**
     * Choose the constructor with the extra string argument when the pause ad or the banner is
     * built.
     */
    public boolean altPauseAd;
    
    public boolean altBannerAd;
    
    /**
     * Registered in onCreate for the site-list and download-update actions and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver playbackReceiver = new PlaybackBroadcastReceiver(this);
    
    /**
     * Methods here may run on the player looper, so view updates are posted through this
     * main-looper handler.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Null until assigned and again after releasePlayerThread. The send methods check it first;
     * onEngineReady, resumePlayback and pausePlayback use it directly.
     */
    PlayerHandler playerHandler;
    
    /**
     * One callback receives script results both for a whole site in startSite and for single
     * segment urls in onPrepareIndex.
     */
    private ScriptCallback scriptCallback = new SiteResultCallback(this);
    
    /**
     * Posted when the video size changes, to redo the display-mode layout on the UI thread.
     */
    private Runnable activityRunnable = new DisplayModeRunnable(this);
    
    Runnable downloadUrlsBuilder = new DownloadUrlsBuilder(this);
    
    Runnable playMessageSender = new PlayMessageSender(this);
    
    Runnable resumeRunnable = new ResumeRunnable(this);

    Runnable showControlsRunnable = new ShowControlsRunnable(this);
    
    private Runnable showLoadingRunnable = new ShowLoadingRunnable(this);
    
    private Runnable hideLoadingRunnable = new HideLoadingRunnable(this);
    
    private Runnable updateBatteryRunnable = new UpdateBatteryRunnable(this);
    
    Runnable updateVolumeRunnable = new UpdateVolumeRunnable(this);
    
    Runnable updateBrightnessRunnable = new UpdateBrightnessRunnable(this);
    
    Runnable updateDownloadInfoRunnable = new UpdateDownloadInfoRunnable(this);
    
    Runnable playTimeUpdater = new PlayTimeUpdater(this);
    
    Runnable statusUpdater = new PlayerStatusUpdater(this);

    Runnable adFinishedTask = new HideInterstitialAdTask(this);

    Runnable resumeAfterAdTask = new ShowBannerAdTask(this);

    // A failed pre-roll goes on as when there is none, which also offers the float ad.
    Runnable adErrorTask = new Runnable() {
        public void run() {
            showFloatAdView();
        }
    };

    Runnable afterAdRunnable = new RemoveFloatAdRunnable(this);
    
    Runnable sectionTextUpdater = new SectionTextUpdater(this);
    
    private Runnable autoHideRunnable = new AutoHideRunnable(this);
    
    private View.OnClickListener playClickListener = new PlayPauseClickListener(this);
    
    private View.OnClickListener backClickListener = new RewindClickListener(this);
    
    private View.OnClickListener forwardClickListener = new ForwardClickListener(this);
    
    private View.OnClickListener displayModeClickListener = new DisplayModeClickListener(this);
    
    private View.OnClickListener brightnessClickListener = new BrightnessClickListener(this);
    
    private View.OnClickListener controlsClickListener = new ExitButtonClickListener(this);
    
    private Runnable pauseIconUpdater = new PauseIconUpdater(this);
    
    private Runnable playIconUpdater = new PlayIconUpdater(this);
    
    private View.OnClickListener volumeUpClickListener = new IncreaseClickListener(this);
    
    private View.OnClickListener volumeDownClickListener = new DecreaseClickListener(this);
    
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);
    
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureListener(this);
    
    private View.OnClickListener prevClickListener = new PrevClickListener(this);
    
    private View.OnClickListener nextClickListener = new NextClickListener(this);
    
    private Runnable navButtonsUpdater = new NavButtonsUpdater(this);
    
    private View.OnClickListener changeSourceClickListener = new ChangeSourceClickListener(this);
    
    private View.OnClickListener siteClickListener = new HideSiteViewClickListener(this);
    
    private View.OnClickListener siteItemClickListener = new SiteItemClickListener(this);
    
    private OnEpisodeSelectedListener sourceSelectListener = new SourceSelectListener(this);
    
    private View.OnClickListener changeEpisodeClickListener = new ChangeEpisodeClickListener(this);
    
    private Runnable adapterRefresher = new AdapterRefresher(this);
    
    private View.OnClickListener downloadClickListener = new DownloadClickListener(this);
    
    Runnable downloadButtonUpdater = new DownloadButtonUpdater(this);
    
    private Runnable siteSelectionRefresher = new SiteSelectionRefreshTask(this);
    
    private Runnable siteListBuilder = new SiteListBuildTask(this);
    
    private Runnable backPressRunnable = new BackPressTask(this);
    
    private Runnable showDialogTask = new PlayerShowDialogTask(this);
    
    private Runnable releaseTask = new PlayerReleaseTask(this);
    
    /**
     * Hides the panel, the volume and brightness overlays and the info bar, and cancels their
     * pending timers, so no timer brings an overlay back. Does nothing while the controls are
     * pinned.
     */
    final void hideControls() {
        if (!controlsPinned) {
            controlPanel.setVisibility(View.GONE);
            volumeView.setVisibility(View.GONE);
            lightView.setVisibility(View.GONE);
            uiHandler.removeCallbacks(updateVolumeRunnable);
            uiHandler.removeCallbacks(updateBrightnessRunnable);
            infosView.setVisibility(View.GONE);
            uiHandler.removeCallbacks(autoHideRunnable);
            uiHandler.removeCallbacks(updateDownloadInfoRunnable);
        }
    }
    
    /**
     * Toggle control panel visibility
     */
    final void toggleControls() {
        // Any visibility other than GONE counts as shown and hides the panel.
        if (controlPanel.getVisibility() == View.GONE) {
            this.showControls();
        } else {
            this.hideControls();
        }
    }
    
    /**
     * Handle back press with ad logic
     */
    final void handleBackPressed() {
        // A pre-roll on screen is closed with its listener removed first, so no ad callback runs
        // during exit.
        if (this.interstitialAd != null) {
            InterstitialAdView ad = this.interstitialAd;
            this.interstitialAd = null;
            ad.setListener(null);
            ad.close();
            this.exitPlayer();
        } else if (exitAdShown || (this.playState != 2 && this.playState != 3)) {
            if (pauseAd != null) {
                PauseAdView pa = pauseAd;
                pauseAd = null;
                pa.close();
            }
            this.exitPlayer();
        } else {
            // Progress is saved before either the exit ad or the confirm dialog, because both stop
            // or pause playback.
            this.savePlayProgress();
            // The pause ad serves once as an exit ad: playback stops, the banner closes, controls
            // are hidden, and exitAdShown makes the next back press leave.
            if (exitAdEnabled && pauseAd != null && pauseAd.isAvailable()) {
                this.sendStopPlaybackMessage();
                pauseAd.show();
                exitAdEnabled = false;
                exitAdShown = true;
                if (adBanner != null) {
                    adBanner.close();
                }
                controlPanel.setVisibility(View.GONE);
                infosView.setVisibility(View.GONE);
                uiHandler.removeCallbacks(autoHideRunnable);
            } else {
                // Otherwise playback pauses and dialog 0 asks whether to leave; showControls runs
                // first so the panel is visible behind it.
                this.sendPauseMessage();
                showControls();
                showDialog(0);
            }
        }
    }
    
    /**
     * Update navigation enable
     */
    private void updatePlayNavigation() {
        // Button states are computed here and applied on the UI thread by navButtonsUpdater.
        prevEnabled = hasPrevSegment();
        nextEnabled = hasNextSegment();
        uiHandler.post(navButtonsUpdater);
    }
    
    /**
     * Clear navigation enable
     */
    private void clearPlayNavigation() {
        // Turns both buttons off while a segment or episode change is under way;
        // updatePlayNavigation turns them back on.
        prevEnabled = false;
        nextEnabled = false;
        uiHandler.post(navButtonsUpdater);
    }
    
    /**
     * Show site view
     */
    final void showSiteView() {
        siteView.setVisibility(View.VISIBLE);
        siteViewShown = true;
    }
    
    /**
     * Hide site view
     */
    final void hideSiteView() {
        siteView.setVisibility(View.GONE);
        siteViewShown = false;
    }
    
    /**
     * Build site list (add all sites to container linear layout)
     */
    final void buildSiteList() {
        // The change-source button only appears when there is more than one site to choose from.
        if (siteSourceInfo != null && siteSourceInfo.entries.length > 1) {
            changeSourceButton.setVisibility(View.VISIBLE);
        } else {
            changeSourceButton.setVisibility(View.GONE);
        }
        
        // The list is rebuilt from scratch. Each row's view id is its entry index, so a click can
        // be mapped back to its site, and the row at siteIndex starts selected.
        siteContainer.removeAllViews();
        
        if (siteSourceInfo != null && siteSourceInfo.entries != null) {
            for (int i = 0; i < siteSourceInfo.entries.length; i++) {
                SiteSourceItem site = siteSourceInfo.entries[i];
                SiteListItemView slv = new SiteListItemView(this, this);
                
                if (i == siteIndex) {
                    slv.itemView.setSelected(true);
                }
                
                ImageTaskManager.loadImage(site.iconUrl, slv.logoView, -1);
                
                if (site.displayName == null) {
                    slv.nameView.setText(site.name);
                } else {
                    slv.nameView.setText(site.displayName);
                }
                
                slv.itemView.setId(i);
                slv.itemView.setOnClickListener(siteItemClickListener);
                
                // Sites that allow downloading show a download mark.
                if (site.downloadable) {
                    slv.downloadView.setVisibility(View.VISIBLE);
                }
                
                // The divider is dropped under the last row.
                if (i == siteSourceInfo.entries.length - 1) {
                    slv.lineView.setVisibility(View.GONE);
                }
                
                siteContainer.addView(slv);
            }
        }
    }
    
    /**
     * 刷新当前列表选中项
     */
    final void refreshSiteSelection() {
        // Relies on the child order matching the entry order, as buildSiteList adds them.
        int i = siteContainer.getChildCount();
        
        for (int j = 0; j < i; j++) {
            SiteListItemView slv = (SiteListItemView)siteContainer.getChildAt(j);
            
            if (j == siteIndex) {
                slv.itemView.setSelected(true);
            } else {
                slv.itemView.setSelected(false);
            }
        }
    }
    
    final void showSourcePopup() {
        // The popup and its adapter are built once, selecting the current episodeId; later calls
        // just show the same popup.
        if (sourceSelectorPopup == null) {
            sourceSelectorPopup = new EpisodeSelectorPopup(this, this.changeEpisodeButton);
            episodeAdapter = new EpisodeSelectorAdapter(this, videoInfo.episodeCount, videoInfo.lostEpisodes, episodeId);
            sourceSelectorPopup.setAdapter(episodeAdapter);
            sourceSelectorPopup.setSelection(episodeId);
            sourceSelectorPopup.setListener(this.sourceSelectListener);
        }
        sourceSelectorPopup.show();
        // Pins the controls so they stay on screen while the popup is open.
        cancelAutoHide();
    }
    
    final void cycleDisplayMode() {
        // Cycles 0, 1, 2 and back to 0; from the initial -1 it goes to 0.
        int mode = (displayMode + 1) % 3;
        
        this.setDisplayMode(mode);
    }
    
    final void buildDownloadUrls() {
        // One local file per block, named path + index + ".mp4"; for example, block 2 of a path
        // ending in "/v/" gives "/v/2.mp4". Durations start at 0, unknown until onEngineReady
        // fills them in. A task with no blocks leaves the arrays untouched.
        if (downloadTask != null && downloadTask.blockNum > 0) {
            int count = downloadTask.blockNum;
            localUrls = new String[count];
            localDurations = new int[count];
            
            for (int i = 0; i < count; i++) {
                localUrls[i] = String.format("%s%d.%s", downloadTask.localPath, i, "mp4");
                localDurations[i] = 0;
            }
        }
    }
    
    final void sendPlayMessage() {
        // Before the handler exists the request is only remembered in playPending.
        if (playerHandler == null) {
            this.playPending = true;
        } else {
            // Messages 0, 16 and 17 cancel each other, so only the latest of play, script result
            // or start stays queued.
            this.playerHandler.removeMessages(0);
            this.playerHandler.removeMessages(16);
            this.playerHandler.removeMessages(17);
            this.playerHandler.sendEmptyMessage(0);
        }
    }
    
    /**
     * Same replacement rule as sendPlayMessage, but the request is dropped when the handler is
     * absent.
     */
    final void sendStartMessage() {
        if (playerHandler != null) {
            this.playerHandler.removeMessages(0);
            this.playerHandler.removeMessages(16);
            this.playerHandler.removeMessages(17);
            this.playerHandler.sendEmptyMessage(17);
        }
    }
    
    /**
     * Collapses repeated preload requests into one pending message.
     */
    final void sendPreloadMessage() {
        if (playerHandler != null) {
            this.playerHandler.removeMessages(19);
            this.playerHandler.sendEmptyMessage(19);
        }
    }
    
    /**
     * Previous and next episode requests replace each other, so only the last key press is
     * handled.
     */
    final void sendPrevEpisodeMessage() {
        if (playerHandler != null) {
            this.playerHandler.removeMessages(20);
            this.playerHandler.removeMessages(21);
            this.playerHandler.sendEmptyMessage(20);
        }
    }
    
    final void sendNextEpisodeMessage() {
        if (playerHandler != null) {
            this.playerHandler.removeMessages(20);
            this.playerHandler.removeMessages(21);
            this.playerHandler.sendEmptyMessage(21);
        }
    }
    
    /**
     * Removing the pending copy first keeps at most one resume queued; the stop and pause senders
     * below do the same for their own message.
     */
    final void sendResumeMessage() {
        if (playerHandler != null) {
            this.playerHandler.removeMessages(32);
            this.playerHandler.sendEmptyMessage(32);
        }
    }
    
    final void sendStopPlaybackMessage() {
        if (playerHandler != null) {
            this.playerHandler.removeMessages(37);
            this.playerHandler.sendEmptyMessage(37);
        }
    }
    
    final void sendPauseMessage() {
        if (playerHandler != null) {
            this.playerHandler.removeMessages(33);
            this.playerHandler.sendEmptyMessage(33);
        }
    }
    
    /**
     * Message 48 goes to the player thread before the activity finishes; with no handler the
     * activity simply finishes.
     */
    final void exitPlayer() {
        if (playerHandler != null) {
            this.playerHandler.sendEmptyMessage(48);
        }
        this.finish();
    }
    
    /**
     * Decides where to resume, then hands on to loadVideoInfo. A saved record or a download task
     * sets siteName and the segment position, and a download starts local playback at once.
     */
    final void loadEpisodeInfo() {
        // -1 lets startSite run (it accepts -1, 0 and 1) and stops savePlayProgress from writing
        // while data loads.
        playState = -1;
        
        PlayRecord record = VideoDao.getPlayRecord(this, videoId, episodeId);

        if (record != null) {
            // The record's episode id replaces the requested one.
            episodeId = record.episodeId;
            downloadTask = DownloadManager.findTask(videoId, episodeId);

            // A download's source site wins; the record's site only fills in when no site name was
            // given.
            if (downloadTask != null) {
                siteName = downloadTask.source;
            } else if (siteName == null) {
                siteName = record.siteName;
            }

            // A negative saved position restarts the episode from its beginning.
            if (record.position < 0) {
                record.position = 0;
                record.segmentPosition = 0;
                record.segmentIndex = 0;
            }

            // A record from another site only keeps the overall position
            if (siteName != null && !siteName.equals(record.siteName)) {
                // Segment layouts differ between sites, so the whole position goes into
                // segmentPosition at segment 0, and startPlayback walks forward through known
                // durations.
                segmentOffset = 0;
                segmentPosition = record.position;
                segmentIndex = 0;
            } else {
                // Same site: the segment layout is kept. For example, overall 130000 with segment
                // position 10000 gives offset 120000 and the saved segment index.
                segmentOffset = record.position - record.segmentPosition;
                segmentPosition = record.segmentPosition;
                segmentIndex = record.segmentIndex;
            }
        } else {
            downloadTask = DownloadManager.findTask(videoId, episodeId);

            if (downloadTask != null) {
                siteName = downloadTask.source;
            }

            segmentPosition = 0;
            segmentOffset = 0;
            segmentIndex = 0;
        }

        // With a download the local files start at once (site -1) while video info still loads, so
        // site selection can be updated later.
        if (downloadTask != null) {
            siteName = downloadTask.source;
            buildDownloadUrls();
            localPlayback = true;
            this.startSite(-1, null);
        }
        
        this.loadVideoInfo();
    }
    
    final void loadVideoInfo() {
        // A cache miss starts a video-info task and returns; otherwise the episode is settled, the
        // video is stored and the site sources are loaded.
        videoInfo = ApiCacheManager.getCachedVideoInfo(videoId);
        
        if (videoInfo == null) {
            if (!localPlayback) {
                // Local playback may already be running, so its loading text is not shown.
                showStatusText(R.string.loading_video_data);
            }
            
            TaskFactory.newVideoInfoTask(this, videoId);
        } else {
            // No episode chosen: take the first listed episode's id, or 0 when there is no list.
            if (episodeId < 0 && videoInfo.episodeCount > 0) {
                episodeId = (videoInfo.episodes != null)? videoInfo.episodes[0].id: 0;
            }
            
            VideoDao.setPendingFavoriteActive(this, videoId);
            VideoDao.saveVideoInfo(this, videoInfo, false);
            
            uiHandler.post(statusUpdater);
            
            this.loadSiteSource();
        }
    }
    
    final void loadSiteSource() {
        if (videoInfo != null) {
            // Uses cached site sources when present; otherwise starts an async fetch and stops
            // here.
            siteSourceInfo = PlayDataCache.getCachedData(videoId, episodeId);
            
            if (siteSourceInfo == null) {
                PlayDataCache.getPlayDataAsync(this, videoInfo, episodeId, false);
                
                if (!localPlayback) {
                    showStatusText(R.string.loading_video_data);
                }
            } else {
                // Gives 0 for an unmatched name and -1 only when siteName is null.
                int i = findSiteIndex(siteSourceInfo, siteName);
                
                // Local playback is already running from files, so only the site selection and
                // list are updated.
                if (localPlayback) {
                    if (i >= 0) {
                        playingSiteIndex = i;
                        siteIndex = i;
                        uiHandler.post(siteListBuilder);
                    }
                } else {
                    // Streaming falls back to the first site when none is named.
                    if (i < 0) {
                        i = 0;
                    }

                    siteName = siteSourceInfo.entries[i].name;
                    playingSiteIndex = i;
                    uiHandler.post(siteListBuilder);
                    this.startSite(i, null);
                }
            }
        }
    }
    
    final void startPlayback() {
        // Nothing starts while a pre-roll is active; hideInterstitialAd later resends the script
        // result or shows the loading overlay.
        if (adActive) {
            return;
        }

        // Streaming needs a valid chosen site; otherwise onPlayError decides between a retry,
        // another site or the error dialog.
        if (!localPlayback) {
            if (siteSourceInfo == null || siteSourceInfo.entries == null
                    || siteIndex < 0 || siteIndex >= siteSourceInfo.entries.length) {
                this.onPlayError();
                return;
            }
            
            SiteSourceItem site = siteSourceInfo.entries[siteIndex];
            String text;
            if (site.displayName == null) {
                text = site.name;
            } else {
                text = site.displayName;
            }

            String ip;
            if (TextUtils.isEmpty(site.displayUrl)) {
                ip = site.url;
            } else {
                ip = site.displayUrl;
            }

            // The loading overlay names the site and its display address, or its url when no
            // display address is set.
            this.showToastText(String.format(this.getString(R.string.loading_connect),
                    text, ip));
        } else {
            if (downloadTask == null) {
                this.onPlayError();
                return;
            }

            // A segment beyond the last finished block is not opened; the downloading status and
            // progress are shown instead, and controls auto-hide unless pinned.
            if (segmentIndex > downloadTask.finishBlock) {
                this.showStatusText(R.string.downloading);
                uiHandler.post(updateDownloadInfoRunnable);

                if (!adActive && controlsPinned) {
                    this.scheduleAutoHide();
                }

                return;
            }
        }

        // The download button is refreshed on both paths, before any url check.
        uiHandler.post(downloadButtonUpdater);

        // No urls, for example a local task with no blocks, counts as a play error.
        if (sourceUrls == null || sourceUrls.length <= 0) {
            this.onPlayError();
            return;
        }

        // State 1 marks a segment being opened until onEngineReady moves it to 2.
        playState = 1;

        if (segmentIndex < 0 || segmentIndex >= sourceUrls.length) {
            segmentIndex = 0;
        }

        // Skip segments already covered by the saved position
        while (segmentIndex < sourceUrls.length - 1 && sourceDurations[segmentIndex] > 0
                && segmentPosition >= sourceDurations[segmentIndex]) {
            // For example, durations 300000, 300000, 200000 with position 450000 at index 0 give
            // one step: offset 300000, position 150000, index 1. The loop stops at an unknown
            // duration and never moves past the last segment.
            segmentOffset += sourceDurations[segmentIndex];
            segmentPosition -= sourceDurations[segmentIndex];
            segmentIndex++;
        }

        uiHandler.post(playTimeUpdater);
        segmentDuration = sourceDurations[segmentIndex];
        playerEngine.setPlayerType(0);
        // The engine receives the whole list with the start segment and the position inside it.
        playerEngine.setDataSource(sourceUrls, sourceDurations, segmentIndex, segmentPosition); 
        this.updatePlayNavigation();
    }
    
    private static int findSiteIndex(AlbumInfo si, String sn) {
        // Case-insensitive name match; an unmatched name gives 0, and a null list or name gives
        // -1.
        int ret = -1;
        
        if (si != null && sn != null) {
            for (int i = 0; i < si.entries.length; i++) {
                if (sn.equalsIgnoreCase(si.entries[i].name)) {
                    ret = i;
                    break;
                }
            }
            
            if (ret < 0) {
                ret = 0;
            }
        }
        
        return ret;
    }
    
    final String buildDownloadStatus(DownloadTask dt) {
        String text;

        // A missing task or status 3 reads as failed, status 0 as paused, and any other status as
        // a percentage.
        if (dt == null || dt.status == 3) {
            text = getString(R.string.download_failed);
        } else if (dt.status == 0) {
            text = getString(R.string.download_pause);
        } else {
            int fraction = 0;
            // Computed in hundredths of a percent. For example, with 3 blocks, finishBlock 0 and
            // the current block a quarter done: 2500 + 1 * 10000 = 12500, divided by 3 gives 4166,
            // shown as 41 and 66.
            int sum = 10000;

            if (dt.currentBlockSize > 0) {
                fraction = (int)((float)dt.currentSize / dt.currentBlockSize * sum);
            }

            // A single block shows only the current block's fraction.
            if (dt.blockNum > 1) {
                fraction += (dt.finishBlock + 1) * sum;
                fraction /= dt.blockNum;
            }

            text = getString(R.string.download_percent, fraction/100, fraction%100);
        }

        return text;
    }
    
    /**
     * Adds a delta, clamps the result to 0..maxVolume, sets the stream to its whole part and sizes
     * the indicator as start + round(range * volume / max). For example, start 20, range 120, max
     * 15 and volume 6 give 20 + 48 = 68 px.
     */
    final void adjustVolume(float v) {
        int maxWidth = volumeBgView.getDrawable().getIntrinsicWidth();
        int maxHeight = volumeBgView.getDrawable().getIntrinsicHeight();

        if (audioManager == null) {
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            Log.d(TAG, "mMaxVolume: " + maxVolume);

            volumePicStart = maxWidth / 10;
            volumePicWidth = maxWidth * 3 / 5;
            Log.d(TAG, "VOLUME_PIC_START & VOLUME_PIC_WIDTH: "
                    + volumePicStart + ", " + volumePicWidth);
        }

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(maxWidth, maxHeight);
        volumeBgView.setLayoutParams(param);

        Log.d(TAG, "width & height: " + maxWidth + ", " + maxHeight);

        currentVolume += v;

        if (currentVolume > maxVolume) {
            currentVolume = maxVolume;
        }

        if (currentVolume < 0) {
            currentVolume = 0;
        }

        int volWidth = volumePicStart + Math.round(volumePicWidth * currentVolume / maxVolume);
        FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(volWidth, maxHeight);
        Log.d(TAG, "volWidth & height: " + volWidth + ", " + maxHeight);

        volumeIndView.setLayoutParams(param1);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)currentVolume,
                AudioManager.FLAG_ALLOW_RINGER_MODES);

        AppPrefs.setLastVolume(this, currentVolume);

        // When the overlay was hidden, currentVolume is read back from the stream after setting
        // it, dropping any fraction.
        if (volumeView.getVisibility() == View.GONE) {
            volumeView.setVisibility(View.VISIBLE);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        // Every key press restarts the hide countdown for the volume overlay.
        volumeHideCountdown = 3;
        uiHandler.postDelayed(updateVolumeRunnable, 1000);
    }
    
    final void sendScriptResult(int siteIndex, ScriptResult result) {
        if (playerHandler != null) {
            playerHandler.removeMessages(0);
            playerHandler.removeMessages(16);
            playerHandler.removeMessages(17);

            // arg1 carries the site index the result belongs to. Removing 0, 16 and 17 first makes
            // this result replace any queued play or start.
            Message msg = playerHandler.obtainMessage(16);
            msg.arg1 = siteIndex;
            msg.obj = result;

            playerHandler.sendMessage(msg);
        }
    }
    
    /**
     * Replays the same segment from the saved position; onPlayError stops calling this once the
     * count reaches 3.
     */
    final void retryPlayback() {
        ++retryCount;
        playerEngine.playAt(segmentIndex, segmentPosition);
    }
    
    final void ensurePreload() {
        playerEngine.ensurePreload();
    }
    
    /**
     * Inside the segment list, next is allowed only once the current segment's duration is known.
     * Past the last segment, it needs video type 1 or 2 with a later episode.
     */
    private boolean hasNextSegment() {
        boolean hasSegment = true;
        
        if (playerEngine.hasNext()) {
            if (segmentDuration <= 0) {
                hasSegment = false;
            }
        } else {
            if (videoInfo == null || videoInfo.type != 1 && videoInfo.type != 2
                    || episodeId >= videoInfo.episodeCount - 1) {
                hasSegment = false;
            }
        }

        return hasSegment;
    }
    
    /**
     * Mirror of hasNextSegment: an earlier segment with a known current duration, or type 1 or 2
     * with episodeId above 0.
     */
    private boolean hasPrevSegment() {
        boolean hasSegment = true;

        if (this.playerEngine.hasPrevious()) {
            if (segmentDuration <= 0) {
                hasSegment = false;
            }
        } else {
            if (videoInfo == null || videoInfo.type != 1 && videoInfo.type != 2
                    || episodeId <= 0) {
                hasSegment = false;
            }
        }

        return hasSegment;
    }
    
    /**
     * Skips the ids listed in lostEpisodes, read as ascending. For example, episode 3 with lost
     * {4, 5, 8}: 4 matches and becomes 5, 5 matches and becomes 6, 8 is larger so the loop stops,
     * giving 6.
     */
    private int nextEpisodeIndex() {
        int ret = -1;
        
        if (videoInfo != null && (videoInfo.type == 1 || videoInfo.type == 2) &&
                episodeId < videoInfo.episodeCount - 1) {
            ret = episodeId + 1;
            
            int[] arr = videoInfo.lostEpisodes;
            
            if (arr != null) {
                for (int s: arr) {
                    if (ret > s) {
                        continue;
                    }
                    if (ret < s) {
                        break;
                    }
                    ret++;
                }
            }
        }
        
        return ret;
    }
    
    /**
     * Walks lostEpisodes from its end. For example, episode 6 with lost {4, 5, 8}: start at 5,
     * pass 8, 5 matches and becomes 4, 4 matches and becomes 3, giving 3.
     */
    private int prevEpisodeIndex() {
        int ret = -1;
        
        if (videoInfo != null && (videoInfo.type == 1 || videoInfo.type == 2) && episodeId > 0) {
            ret = episodeId - 1;
            int[] arr = videoInfo.lostEpisodes;
            
            if (arr != null) {
                for (int i = arr.length - 1; i >= 0; i--) {
                    if (ret < arr[i]) {
                        continue;
                    }
                    if (ret > arr[i]) {
                        break;
                    }
                    ret--;
                }
            }
        }
        
        return ret;
    }
    
    final void onEngineReady() {
        // Called once the engine has prepared a segment: the overlay clears, the engine's duration
        // goes into the segment table and the state becomes 2.
        this.resetOverlayState();

        int prevDur = segmentDuration;
        int dur = playerEngine.getDuration();
        
        if (dur > 0) {
            segmentDuration = dur;
            sourceDurations[segmentIndex] = dur;
            
            // Navigation is rechecked only when the duration was unknown, because segment-level
            // prev and next depended on it.
            if (prevDur <= 0) {
                this.updatePlayNavigation();
            }
        }

        playState = 2;
        // Message 49 is queued once, replacing any pending copy; pausePlayback removes it again.
        playerHandler.removeMessages(49);
        playerHandler.sendEmptyMessage(49);
        uiHandler.post(pauseIconUpdater);

        // When the user had paused, or an ad is active, the freshly prepared engine goes through
        // pausePlayback (state 3) right after being set to state 2.
        if (pausedByUser || adActive) {
            this.pausePlayback();
        }

        uiHandler.post(playTimeUpdater);

        // Controls auto-hide now that video shows, unless an ad is active or they are pinned.
        if (!adActive && controlsPinned) {
            this.scheduleAutoHide();
        }
    }
    
    final void onPlayComplete() {
        Log.d(TAG, "play complete");
        this.playNextSegment();
    }
    
    final void onPlayError() {
        // Retries the same site until retryCount reaches 3 (none when sourceUrls is null), then
        // tries the next site in order, wrapping around. For example, with 3 sites started on 1,
        // failures move 1 to 2 to 0, then showDialogTask is posted instead of returning to 1.
        if (sourceUrls == null || retryCount >= 3) {
            if (playingSiteIndex < 0 || siteSourceInfo == null) {
                uiHandler.post(showDialogTask);
            } else {
                int next = (siteIndex + 1) % siteSourceInfo.entries.length;
                
                if (next == playingSiteIndex) {
                    uiHandler.post(showDialogTask);
                } else {
                    this.startSite(next, null);
                }
            }
        } else {
            this.retryPlayback();
        }
    }

    final void resumePlayback() {
        // Only acts on a prepared engine, state 2 or 3.
        if (playState == 2 || playState == 3) {
            playerEngine.resume();
            playState = 2;
            playerHandler.removeMessages(49);
            playerHandler.sendEmptyMessage(49);
            uiHandler.post(pauseIconUpdater);
        }
    }
    
    final void pausePlayback() {
        if (playState == 2 || playState == 3) {
            // The engine position is read before saving, so the record matches where playback
            // stopped.
            playerEngine.pause();
            segmentPosition = playerEngine.getCurrentPosition();
    
            this.savePlayProgress();
    
            playState = 3;
            playerHandler.removeMessages(49);
            uiHandler.post(playIconUpdater);
            uiHandler.post(playTimeUpdater);
        }
    }
    
    final void stopPlayback() {
        // Progress is saved while the state still allows it, before the state drops to 0.
        this.savePlayProgress();
        playState = 0;
        playerEngine.reset();
    }
    
    private void savePlayProgress() {
        // Stores the overall position together with segment index and position, so loadEpisodeInfo
        // can resume either on the same site or on another one. Uses the episode-based variant
        // when the episode is found in videoInfo.
        if (videoInfo != null && (playState == 3 || playState == 2)) {
            int i = VideoUtils.findEpisodeIndex(videoInfo, episodeId);
            
            if (i < 0) {
                VideoDao
                        .savePlayRecord(this, videoId, siteName, episodeId, segmentPosition
                                + segmentOffset, segmentIndex, segmentPosition, System.currentTimeMillis());
            } else {
                VideoDao.savePlayRecordWithEpisode(this, videoId, siteName,
                        videoInfo.episodes[i], segmentPosition + segmentOffset, segmentIndex, segmentPosition, System
                                .currentTimeMillis());
            }
        }
    }
    
    final void releasePlayerThread() {
        // Has to run on the player thread: it quits the calling thread's looper and drops
        // playerHandler, so later send calls are ignored. Clearing exitAdEnabled first prevents a
        // later exit ad.
        exitAdEnabled = false;
        uiHandler.post(releaseTask);
        this.stopPlayback();
        Looper.myLooper().quit();
        playerHandler = null;
    }
    
    private void setVolume(float v) {
        // Sets an absolute volume, as onCreate does with the saved value; unlike adjustVolume it
        // leaves the overlay alone.
        if (audioManager == null) {
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            Log.d(TAG, "mMaxVolume: " + maxVolume);
            
            int maxWidth = volumeBgView.getDrawable().getIntrinsicWidth();
            volumePicStart = maxWidth / 10;
            volumePicWidth = maxWidth * 9 / 10;
            Log.d(TAG, "VOLUME_PIC_START & VOLUME_PIC_WIDTH: "
                    + volumePicStart + ", " + volumePicWidth);
        }
        
        currentVolume = v;
        
        if (currentVolume > maxVolume) {
            currentVolume = maxVolume;
        }
        if (currentVolume < 0) {
            currentVolume = 0;
        }
        
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)currentVolume,
                AudioManager.FLAG_ALLOW_RINGER_MODES);
        
        AppPrefs.setLastVolume(this, currentVolume);
    }
    
    final void startSite(int siteIndex, ScriptResult result) {
        // Only runs when not playing (state -1, 0 or 1) and when there is a download, or both
        // video info and site sources. A siteIndex of -1 is used for local files.
        if ((playState == -1 || playState == 0 || playState == 1) &&
                (downloadTask != null || videoInfo != null && siteSourceInfo != null)) {
            this.siteIndex = siteIndex;
            
            if (siteSourceInfo != null && siteSourceInfo.entries != null && siteIndex >= 0) {
                siteName = siteSourceInfo.entries[siteIndex].name;
            }

            uiHandler.post(siteSelectionRefresher);

            // Local playback uses the download's files and ignores result.
            if (localPlayback) {
                this.sourceUrls = this.localUrls;
                sourceDurations = localDurations;
            } else {
                SiteSourceItem ss = siteSourceInfo.entries[siteIndex];

                // Without resolved urls, run the site's script first
                if (result == null || result.urls == null) {
                    Bundle bundle = new Bundle();

                    bundle.putInt("video_id", videoId);
                    bundle.putInt("episode_id", episodeId);
                    bundle.putInt("site_index", siteIndex);

                    // The script runs asynchronously, and this call clears sourceUrls and returns
                    // without playing; playback waits for a call that carries the resolved result.
                    ScriptUtils.runScript(ss.script, false, scriptCallback, bundle);
                    this.sourceUrls = null;
                    return;
                }

                sourceUrls = result.urls;
                sourceDurations = result.durations;
            }

            uiHandler.post(downloadButtonUpdater);
            uiHandler.post(sectionTextUpdater);

            // A new site starts fresh, with no user pause and no retries.
            pausedByUser = false;
            retryCount = 0;
            this.startPlayback();
        }
    }    
    
    // A float ad that has failed or is done is taken away.
    final void removeFloatAd() {
        setFloatAdVisible(false);
    }

    final void setFloatAdVisible(boolean visible) {
        // Hiding destroys and removes the view. Showing rebuilds it only after hideFloatAd had
        // hidden it, or creates one when none exists; a view already shown is left as it is.
        if (floatAdShown || !visible) {
            if (floatAd != null) {
                floatAd.destroy();
                mainContainer.removeView(floatAd);
                floatAd = null;
            }
        }
        
        floatAdShown = false;
        
        if (visible && (floatAd == null)) {
            this.showFloatAdView();
        }
    }
    
    final void loadAdForUrl(String url) {
        // Runs only when no pre-roll exists. With an available ad the banner is disabled and
        // PlayerAdCallbacks takes over; otherwise adActive clears and playback, banner and float
        // ad start at once.
        if (interstitialAd == null) {
            if (Config.adEnabled) {
                interstitialAd = new InterstitialAdView(this, videoId, url);
            }
            
            if (interstitialAd != null && interstitialAd.isAvailable()) {
                interstitialAd.setPosition("player");
                
                if (adBanner != null) {
                    adBanner.setDisabled(true);
                }
                
                mainContainer.addView(interstitialAd);
                interstitialAd.setListener(new PlayerAdCallbacks(this));
            } else {
                adActive = false;
                this.sendPlayMessage();
                this.hideInterstitialAd();
                this.showBannerAd();
                this.showFloatAdView();
            }
        }
    }
    
    /**
     * Adds a delta, clamps the result to 0.01..1 and stores it. The shown percentage maps 0.01..1
     * onto 0..100, for example 0.505 gives round(0.495 * 100 / 0.99) = 50.
     */
    final void adjustBrightness(float v) {
        if (windowLayoutParams == null) {
            windowLayoutParams = this.getWindow().getAttributes();
            currentBrightness = windowLayoutParams.screenBrightness;
        }

        currentBrightness += v;

        if (currentBrightness >= 1) {
            currentBrightness = 1;
        }

        if (currentBrightness <= 0.01f) {
            currentBrightness = 0.01f;
        }

        windowLayoutParams.screenBrightness = currentBrightness;
        this.getWindow().setAttributes(windowLayoutParams);

        AppPrefs.setLastBrightness(this, currentBrightness);

        int percentage = Math.round((windowLayoutParams.screenBrightness - 0.01f) * 100 / 0.99f);

        lightText.setText(this.getResources().getString(R.string.light, percentage));
        setBrightnessIcon(percentage);

        // Every adjustment restarts the hide countdown for the brightness overlay.
        if (lightView.getVisibility() == View.GONE) {
            lightView.setVisibility(View.VISIBLE);
        }

        brightnessHideCountdown = 3;
        uiHandler.postDelayed(updateBrightnessRunnable, 1000);
    }
    
    private void setBrightness(float v) {
        // Absolute form used by onCreate with the saved value; it updates the icon but not the
        // brightness text or overlay.
        if (windowLayoutParams == null) {
            windowLayoutParams = this.getWindow().getAttributes();
        }

        currentBrightness = v;

        if (currentBrightness >= 1) {
            currentBrightness = 1;
        }

        if (currentBrightness <= 0.01f) {
            currentBrightness = 0.01f;
        }

        windowLayoutParams.screenBrightness = currentBrightness;
        this.getWindow().setAttributes(windowLayoutParams);

        AppPrefs.setLastBrightness(this, currentBrightness);

        int percentage = Math.round((windowLayoutParams.screenBrightness - 0.01f) * 100 / 0.99f);

        setBrightnessIcon(percentage);
    }
    
    final void showStatusText(int resId) {
        // The text is stored either way but is not shown during a pre-roll.
        statusResId = resId;
        statusText = null;
        
        if (!adActive) {
            uiHandler.post(showLoadingRunnable);
        }
    }
    
    private void setVideoLayout(int width, int height) {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        
        surfaceContainer.setLayoutParams(param);
    }
    
    private void showToastText(String text) {
        // Literal text; -1 tells the loading runnable to use statusText instead of a resource id.
        statusResId = -1;
        statusText = text;
        
        if (!adActive) {
            uiHandler.post(showLoadingRunnable);
        }
    }
    
    private void setBrightnessIcon(int rate) {
        // Five icons in steps of 25 percent; the top one only at 100.
        if (rate >= 100) {
            brightButton.setImageResource(R.drawable.video_bright5);
        } else if (rate >= 75) {
            brightButton.setImageResource(R.drawable.video_bright4);
        } else if (rate >= 50) {
            brightButton.setImageResource(R.drawable.video_bright3);
        } else if (rate >= 25) {
            brightButton.setImageResource(R.drawable.video_bright2);
        } else {
            brightButton.setImageResource(R.drawable.video_bright1);
        }
    }
    
    final void seekTo(int videoIndex, int currentSeekTo) {
        // The target is stored before message 18 is queued, so the player thread reads the new
        // index and position.
        if (playerHandler != null) {
            segmentIndex = videoIndex;
            segmentPosition = currentSeekTo;
            playerHandler.removeMessages(18);
            playerHandler.sendEmptyMessage(18);
        }
    }
    
    private void setDisplayMode(int mode) {
        // Repeats and values outside 0..3 are ignored; otherwise the layout is applied, the icon
        // set and the mode saved.
        if (mode != displayMode && mode >= 0 && mode <= 3) {
            this.displayMode = mode;
            this.applyDisplayMode(mode);
            switch (displayMode) {
                case 0:
                    screenButton.setImageResource(R.drawable.video_player_ratio_keepaspect);
                    break;

                case 1:
                    screenButton.setImageResource(R.drawable.video_player_ratio_normal);
                    break;

                default:
                    screenButton.setImageResource(R.drawable.video_player_ratio_overlookaspect);
                    break;
            }
            AppPrefs.setLastDisplayMode(this, displayMode);
        }
    }
    
    final void applyDisplayMode(int mode) {
        // Needs a known video size and a laid-out container.
        if (videoWidth != 0 && videoHeight != 0) {
            int width = mainContainer.getWidth();
            int height = mainContainer.getHeight();
            
            if (width > 0 && height > 0) {
                int vw = videoWidth;
                int vh = videoHeight;
                
                Log.d(TAG, "doChangeDisplayMode: " + mode);
                
                switch (mode) {
                case 1:
                    // 填满屏幕
                    this.setVideoLayout(width, height);
                    break;
                case 2:
                    // 原始播放分辨率
                    this.setVideoLayout(vw, vh);
                    break;
                case 0:
                default:
                    // 按比例缩放
                    if (width * vh > vw * height) {
                        this.setVideoLayout(vw * height / vh, height);
                    } else {
                        this.setVideoLayout(width, width * vh / vw);
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Seek-bar and offset requests (34 and 35) replace each other, so only the latest drag value
     * is handled.
     */
    final void sendSeekBarMessage(int millis) {
        if (playerHandler != null) {
            playerHandler.removeMessages(34);
            playerHandler.removeMessages(35);
            Message msg = playerHandler.obtainMessage(34);
            msg.arg1 = millis;
            playerHandler.sendMessage(msg);
        }
    }
    
    final void sendRelativeSeekMessage(int offset) {
        // Same replacement rule as sendSeekBarMessage; arg1 carries the offset instead of an
        // absolute time.
        if (playerHandler != null) {
            playerHandler.removeMessages(34);
            playerHandler.removeMessages(35);
            Message msg = playerHandler.obtainMessage(35);
            msg.arg1 = offset;
            playerHandler.sendMessage(msg);
        }
    }
    
    private void showFloatAd() {
        // adActive is set before the ad config loads, so startPlayback holds off until
        // loadAdForUrl or hideInterstitialAd clears it.
        adActive = true;
        AdConfigLoader.load(this, this.videoId, new AdCallback(this));
    }
    
    final void switchEpisodeSegment(int newVideoIndex) {
        playState = 1;
        // Going back, the offset loses the new segment's duration, so the current one's, added
        // below, is taken off first as well.
        if (newVideoIndex < segmentIndex) {
            // For example, with durations 300000, 300000, 200000, going back from index 2 (offset
            // 600000) to 1: 600000 - 500000 = 100000, plus 200000 below gives 300000.
            segmentOffset -= segmentDuration + sourceDurations[newVideoIndex];
        }
        segmentIndex = newVideoIndex;
        playPosition = 0;
        segmentPosition = 0;
        // Going forward the offset grows by the segment just finished, for example 0 to 300000
        // when leaving the first segment.
        segmentOffset += segmentDuration;
        segmentDuration = sourceDurations[segmentIndex];
        this.updatePlayNavigation();
        
        // A local segment that has not finished downloading shows the downloading status and
        // progress.
        if (localPlayback) {
            if (downloadTask == null || segmentIndex > downloadTask.finishBlock) {
                showStatusText(R.string.downloading);
                uiHandler.post(updateDownloadInfoRunnable);
            }
        }
        
        uiHandler.post(playTimeUpdater);
        uiHandler.post(sectionTextUpdater);
    }
    
    private void showPauseAd() {
        // Loads the ad config with AdConfigCallback, which handles the rest.
        AdConfigLoader.load(this, this.videoId, new AdConfigCallback(this));
    }
    
    final void seekEngine(int millis) {
        // Seeks within the current segment only, and only in state 2 or 3. If the engine throws
        // IllegalStateException, segmentPosition is still left at the target.
        if (playState == 2 || playState == 3) {
            try {
                playPosition = 0;
                segmentPosition = millis;
                playerEngine.seekTo(segmentPosition);
                uiHandler.post(playTimeUpdater);
            } catch (IllegalStateException ise) {
                // Ignore...
            }
        }
    }
    
    final void hideInterstitialAd() {
        // Ends the pre-roll: the banner is re-enabled and the ad view removed. Controls are made
        // visible directly, because showControls does nothing while they are pinned.
        adActive = false;
        
        if (interstitialAd != null) {
            if (adBanner != null) {
                adBanner.setDisabled(false);
            }
            
            InterstitialAdView ad = interstitialAd;
            interstitialAd = null;
            ad.setVisibility(View.GONE);
            mainContainer.removeView(ad);
        }
        
        controlPanel.setVisibility(View.VISIBLE);
        infosView.setVisibility(View.VISIBLE);
        showControls();
        cancelAutoHide();

        // A script result that came in during the ad is resent; otherwise the loading overlay
        // shows again.
        if (scriptResult != null) {
            this.sendScriptResult(siteIndex, scriptResult);
        } else {
            uiHandler.post(showLoadingRunnable);
        }
    }
    
    final void showBannerAd() {
        // A new banner is built on each call; the pause ad is built only once and not while it is
        // suppressed.
        if (Config.adEnabled && !adActive && bannerAdEnabled) {
            if (altBannerAd) {
                adBanner = new AdBannerView(this, videoId, "1kxun");
            } else {
                adBanner = new AdBannerView(this, videoId);
            }

            adBanner.setListener(adEventListener);
            adBanner.setPosition("player");
            adContainer.addView(adBanner);

            if (!this.pauseAdSuppressed) {
                if (pauseAd == null) {
                    if (altPauseAd) {
                        pauseAd = new PauseAdView(this, videoId, "1kxun");
                    } else {
                        pauseAd = new PauseAdView(this, videoId);
                    }

                    pauseAd.setPosition("player");
                    mainContainer.addView(pauseAd);
                    pauseAd.setListener(new PlayerAdVideoCallbacks(this));
                }
            }
        }
    }

    final void showFloatAdView() {
        // An unavailable float ad is dropped at once.
        if (Config.adEnabled) {
            floatAd = new FloatAdView(this);
            
            if (!floatAd.isAvailable()) {
                floatAd = null;
            } else {
                floatAdShown = false;
                floatAd.setPosition("player");
                mainContainer.addView(floatAd);
                
                floatAd.setListener(new PlayerFloatAdCallbacks(this));
            }
        }
    }
    
    final void hideFloatAd() {
        // Marks the ad as hidden so setFloatAdVisible(true) rebuilds it.
        if (floatAd != null) {
            floatAdShown = true;
            floatAd.hide();
        }
    }
    
    private KeyguardManager.KeyguardLock getKeyguardLock() {
        // Created once. A failure leaves it null, so the next call tries again and the enable and
        // disable methods do nothing meanwhile.
        if (keyguardLock == null) {
            try {
                KeyguardManager km = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
                keyguardLock = km.newKeyguardLock("SCService");
            } catch (Exception ex) {
                keyguardLock = null;
            }
        }
        
        return keyguardLock;
    }
    
    private void reenableKeyguard() {
        KeyguardManager.KeyguardLock key = getKeyguardLock();
        
        if (key != null) {
            key.reenableKeyguard();
        }
    }
    
    private void disableKeyguard() {
        KeyguardManager.KeyguardLock key = getKeyguardLock();
        
        if (key != null) {
            key.disableKeyguard();
        }
    }
    
    private void requestAudioFocus() {
        if (focusAudioManager == null) {
            focusAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        }
        
        // Audio focus needs API 8. It is requested for music, and the headsetowner system setting
        // is set to this activity's class name; abandonAudioFocus clears it in onPause.
        if (focusAudioManager != null && Build.VERSION.SDK_INT >= 8) {
            audioFocusListener = new NoopAudioFocusListener(this);
            focusAudioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            Settings.System.putString(this.getContentResolver(), "headsetowner",
                    "com.sysato.kankan.activity.PlayerActivity");
        }
    }
    
    private void abandonAudioFocus() {
        if (focusAudioManager != null) {
            if (Build.VERSION.SDK_INT >= 8) {
                focusAudioManager.abandonAudioFocus(audioFocusListener);
                audioFocusListener = null;
                Settings.System.putString(this.getContentResolver(), "headsetowner", "");
            }
            
            focusAudioManager = null;
        }
    }
    
    private void removePendingCallbacks() {
        // onStop cancels the timers that would otherwise update overlays of a hidden activity.
        uiHandler.removeCallbacks(autoHideRunnable);
        uiHandler.removeCallbacks(updateVolumeRunnable);
        uiHandler.removeCallbacks(updateBrightnessRunnable);
        uiHandler.removeCallbacks(updateDownloadInfoRunnable);
    }
    
    private void resetOverlayState() {
        // Clears both forms of the status text before hiding the overlay.
        statusResId = -1;
        statusText = null;
        uiHandler.post(hideLoadingRunnable);
    }
    
    final String buildTitle() {
        String title;
        
        // No info gives an empty title. An episodic video uses the listed episode's title, or the
        // 1-based number when there is no list (episode 0 shows as 1), or just the video title
        // when the id is not listed.
        if (videoInfo == null) {
            title = "";
        } else if (videoInfo.episodeCount > 0) {
            EpisodeInfo[] episodes = videoInfo.episodes; 
            
            if (episodes == null) {
                title = getString(R.string.video_title_episode, videoInfo.title, episodeId + 1);
            } else {
                int i = VideoUtils.findEpisodeIndex(videoInfo, episodeId);
                
                if (i >= 0) {
                    title = String.format("%s %s", videoInfo.title, episodes[i].title);
                } else {
                    title = videoInfo.title;
                }
            }
        } else {
            title = videoInfo.title;
        }
        
        return title;
    }
    
    final void cancelAutoHide() {
        // Pins the controls and cancels the pending auto-hide.
        controlsPinned = true;
        uiHandler.removeCallbacks(autoHideRunnable);
    }
    
    final void scheduleAutoHide() {
        // Unpins the controls and runs autoHideRunnable after 3000 ms, replacing any pending run.
        controlsPinned = false;
        uiHandler.removeCallbacks(autoHideRunnable);
        uiHandler.postDelayed(autoHideRunnable, 3000);
    }
    
    final void showControls() {
        // Shows the panel and info bar, refreshes time and battery and restarts the 3000 ms
        // auto-hide; does nothing while pinned.
        if (!controlsPinned) {
            controlPanel.setVisibility(View.VISIBLE);
            infosView.setVisibility(View.VISIBLE);
            uiHandler.post(playTimeUpdater);
            uiHandler.post(updateBatteryRunnable);
            uiHandler.removeCallbacks(autoHideRunnable);
            uiHandler.postDelayed(autoHideRunnable, 3000);
        }
    }

    @Override
    public void onIndexChanged(int index, boolean isPending) {
        // Engine callbacks are turned into player-thread messages: 22 with the new index here, 25
        // on error, 24 on completion and 23 on start.
        if (playerHandler != null) {
            Message msg = playerHandler.obtainMessage(22);
            msg.arg1 = index;
            playerHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean onError(int what, int extra) {
        if (playerHandler != null) {
            playerHandler.sendEmptyMessage(25);
        }
        
        return true;
    }

    @Override
    public void onBufferingUpdate(int percentage) {
        this.playPosition = percentage;
    }
    
    @Override
    public boolean onInfo(int info, int message) {
        // Do nothing...
        return true;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Only a real change posts the display-mode layout to the UI thread.
        if (width != videoWidth || height != videoHeight) {
            videoWidth = width;
            videoHeight = height;
            uiHandler.post(activityRunnable);
        }
    }
    
    @Override
    public boolean onPrepareIndex(int videoIndex) {
        // Tells the engine whether segment videoIndex can be opened now. Local playback needs the
        // block downloaded; streaming needs a valid index and a resolved url.
        boolean ready = true;
        
        if (localPlayback) {
            if (downloadTask == null || videoIndex > downloadTask.finishBlock) {
                ready = false;
            }
        } else if (sourceUrls == null || videoIndex < 0 || videoIndex >= sourceUrls.length) {
            ready = false;
        } else if ("{{PENDING}}".equals(sourceUrls[videoIndex])) {
            // The url of this segment still has to be resolved by the script
            ready = false;
            
            Bundle bundle = new Bundle();
            bundle.putInt("video_id", videoId);
            bundle.putInt("episode_id", episodeId);
            bundle.putInt("site_index", siteIndex);
            bundle.putInt("url_index", videoIndex);
            // Resolution runs through the script, and the callback receives url_index to know
            // which segment it was for.
            ScriptUtils.resolveUrl(scriptResult, videoIndex, scriptCallback, bundle);
        }
        
        return ready;
    }

    @Override
    public void onCompletion() {
        if (playerHandler != null) {
            playerHandler.sendEmptyMessage(24);
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MEDIA_STOP:
                // Back and stop close the site list first; only then do they go through the exit
                // logic.
                if (siteViewShown) {
                    this.hideSiteView();
                } else {
                    this.handleBackPressed();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Rounds up to the next whole level, for example 6.4 gives a delta of 0.6 and
                // reaches 7, while 6.0 gives +1.
                adjustVolume((int)currentVolume + 1 - currentVolume);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            {
                // Goes down to the whole part, or one below when already whole: 6.4 gives -0.4 and
                // reaches 6, while 6.0 gives 0, becomes -1 and reaches 5.
                float delta = (int)currentVolume - currentVolume;
                
                if (delta > -0.01f) {
                    delta -= 1.0f;
                }
                
                adjustVolume(delta);
                return true;
            }
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Play/pause acts only in state 2 or 3; pausing hides the float ad and resuming
                // brings it back.
                if (playState == 2) {
                    pausedByUser = true;
                    this.sendPauseMessage();
                    this.hideFloatAd();
                } else if (playState == 3) {
                    pausedByUser = false;
                    this.setFloatAdVisible(true);
                    this.sendResumeMessage();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                this.sendPrevEpisodeMessage();
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                this.sendNextEpisodeMessage();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public void onPlaybackStarted() {
        if (playerHandler != null) {
            playerHandler.sendEmptyMessage(23);
        }
    }

    @Override
    public void onSeekComplete() {
        Log.d(TAG, "onSeekComplete");
    }
    
    protected void playNextSegment() {
        // Tries the engine's next segment first. If the engine refuses, the player moves to the
        // next episode, resetting segment state and releasing the script result, or runs the
        // back-press path when no episode follows.
        this.clearPlayNavigation();
        
        if (playerEngine.playAt(segmentIndex + 1, 0)) {
            retryCount = 0;
            this.switchEpisodeSegment(segmentIndex + 1);
        } else {
            segmentOffset = 0;
            
            int index = this.nextEpisodeIndex();
            
            if (index >= 0) {
                this.stopPlayback();
                ScriptUtils.release(scriptResult);
                
                scriptResult = null;
                segmentIndex = 0;
                episodeId = index;
                segmentPosition = 0;
                segmentDuration = 0;
                playPosition = 0;
                uiHandler.post(playTimeUpdater);
                uiHandler.post(statusUpdater);
                uiHandler.post(sectionTextUpdater);
                uiHandler.post(adapterRefresher);
                // loadEpisodeInfo turns local playback back on if the new episode has a download.
                localPlayback = false;
                this.loadEpisodeInfo();
            } else {
                // End of the last episode: the position fields are reset and backPressRunnable is
                // posted to the UI thread.
                segmentOffset = -1;
                segmentPosition = 0;
                segmentIndex = 0;
                uiHandler.post(backPressRunnable);
            }
        }
    }
    
    protected void playPrevSegment() {
        // Mirror of playNextSegment toward earlier segments and episodes; when no earlier episode
        // exists, nothing else happens.
        this.clearPlayNavigation();
        if (playerEngine.playAt(segmentIndex - 1, 0)) {
            retryCount = 0;
            this.switchEpisodeSegment(segmentIndex - 1);
        } else {
            segmentOffset = 0;
            
            int index = this.prevEpisodeIndex();
            
            if (index >= 0) {
                this.stopPlayback();
                ScriptUtils.release(scriptResult);
                
                scriptResult = null;
                segmentIndex = 0;
                episodeId = index;
                segmentPosition = 0;
                segmentDuration = 0;
                playPosition = 0;
                uiHandler.post(playTimeUpdater);
                uiHandler.post(statusUpdater);
                uiHandler.post(sectionTextUpdater);
                uiHandler.post(adapterRefresher);
                localPlayback = false;
                this.loadEpisodeInfo();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player is forced back to landscape after every configuration change.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The player thread starts first, so its handler can take the play request sent at the
        // end; until then sendPlayMessage only sets playPending.
        new PlayerLooperThread(this).start();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sysato.kankanlite.intent.action.get_site_finish");
        filter.addAction("com.sysato.kankanlite.intent.action.download_update");
        registerReceiver(playbackReceiver, filter);
        // Keeps the screen on while the player is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        playerEngine = new PlaybackController();
        playerEngine.setListener(this);
        batteryMonitor = new BatteryMonitor(this);
        
        setContentView(R.layout.sys_player);
        
        mainContainer = (FrameLayout)findViewById(R.id.main);
        gestureDetector = new GestureDetector(this, gestureListener);
        mainContainer.setOnTouchListener(new PlayerTouchListener(this));
        adContainer = (FrameLayout)findViewById(R.id.ad_container);
        exitAdEnabled = true;
        exitAdShown = false;
        bannerAdEnabled = false;
        pauseAdSuppressed = false;
        loadingPage = findViewById(R.id.loading_page);
        loadingBg = findViewById(R.id.loading_bg);
        loadingText = (TextView)findViewById(R.id.loading);
        controlPanel = findViewById(R.id.control_panel);
        currentTimeView = (TextView)findViewById(R.id.current_time);
        currentTimeView.setText(VideoUtils.formatDuration(0));
        durationView = (TextView)findViewById(R.id.duration);
        durationView.setText(VideoUtils.formatDuration(0));
        sectionView = (TextView)findViewById(R.id.section);
        sectionView.setVisibility(View.GONE);
        
        findViewById(R.id.volume_up_btn).setOnClickListener(volumeUpClickListener);
        
        findViewById(R.id.volume_down_btn).setOnClickListener(volumeDownClickListener);
        
        playButton = (ImageView)findViewById(R.id.play_btn);
        playButton.setOnClickListener(playClickListener);

        findViewById(R.id.back_btn).setOnClickListener(backClickListener);

        findViewById(R.id.forward_btn).setOnClickListener(forwardClickListener);
        
        prevButton = (ImageView)findViewById(R.id.pre_btn);
        prevButton.setOnClickListener(prevClickListener);

        nextButton = (ImageView)findViewById(R.id.next_btn);
        nextButton.setOnClickListener(nextClickListener);
        
        seekBar = (SeekBar)findViewById(R.id.seek);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // A max of 0 keeps the seek bar empty until durations are known.
        seekBar.setMax(0);
        seekBar.setProgress(0);
        
        screenButton = (ImageView)findViewById(R.id.screen_btn);
        screenButton.setOnClickListener(displayModeClickListener);
        
        brightButton = (ImageView)findViewById(R.id.bright_btn);
        brightButton.setOnClickListener(brightnessClickListener);
         
        findViewById(R.id.exit_btn).setOnClickListener(controlsClickListener);
        
        volumeView = findViewById(R.id.volume);
        volumeBgView = (ImageView)findViewById(R.id.volume_bg);
        volumeIndView = (ImageView)findViewById(R.id.volume_ind);
        lightView = findViewById(R.id.light);
        lightText = (TextView)findViewById(R.id.light_text);
        // Saved volume and brightness are restored after the views they size and update have been
        // found.
        setVolume(AppPrefs.getLastVolume(this));
        setBrightness(AppPrefs.getLastBrightness(this));
        
        infosView = findViewById(R.id.infos);
        filenameView = (TextView)findViewById(R.id.filename);
        batteryBgView = (ImageView)findViewById(R.id.battery_change_bg);
        batteryValueView = (ImageView)findViewById(R.id.battery_change_value);
        batteryInfoView = (TextView)findViewById(R.id.battery_info);
        systemTimeView = (TextView)findViewById(R.id.system_time);
        
        changeSourceButton = (Button)findViewById(R.id.change_source);
        changeSourceButton.setOnClickListener(changeSourceClickListener);
        downloadButton = (Button)findViewById(R.id.download);
        downloadButton.setOnClickListener(downloadClickListener);
        changeEpisodeButton = (Button)findViewById(R.id.change_episode);
        changeEpisodeButton.setOnClickListener(changeEpisodeClickListener);
        
        siteView = findViewById(R.id.video_site);
        siteView.setOnClickListener(siteClickListener);
        siteContainer = (LinearLayout)findViewById(R.id.site_container);
        surfaceContainer = (FrameLayout)findViewById(R.id.surface_container);
        
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceContainer.addView(surfaceView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The engine draws into a surface view that fills the container, and applyDisplayMode
        // resizes that container.
        playerEngine.setDisplay(surfaceView);
        setDisplayMode(AppPrefs.getLastDisplayMode(this));
        
        Bundle bundle = this.getIntent().getExtras();
        
        if (bundle != null) {
            videoId = bundle.getInt("video_id");
            // Without an episode_id extra, -1 lets loadVideoInfo pick the first episode.
            episodeId = bundle.getInt("episode_id", -1);
            siteName = bundle.getString("site_name");
        }
        
        this.disableKeyguard();
        this.showStatusText(R.string.loading_video_data);
        
        uiHandler.post(statusUpdater);
        uiHandler.post(playTimeUpdater);
        uiHandler.post(updateBatteryRunnable);
        
        // The pre-roll is requested before playback, so adActive is already set when a start is
        // tried.
        this.showFloatAd();
        this.showPauseAd();
        this.sendPlayMessage();
        // Controls stay pinned while loading; onEngineReady does not unpin them.
        this.cancelAutoHide();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        
        // Dialog 0 confirms leaving, 4 reports a url error with retry choices, and 10 confirms a
        // download.
        switch (id) {
        case 0:
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.icon);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.exit_play);
            builder.setPositiveButton(R.string.dialog_ok, new PlayerExitConfirmListener(this));
            builder.setNegativeButton(R.string.dialog_cancel, new StopPlaybackListener(this));
             
            dialog = builder.create();
            break;
        }
        
        case 4:
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.icon);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.video_url_error);
            builder.setCancelable(false);
            
            // With sites known but only one, or no chosen site: retry the current site when one is
            // chosen, otherwise offer the list when there are several. Exit is offered in both
            // cases.
            if (siteSourceInfo != null && (siteIndex < 0 || siteSourceInfo.entries.length <= 1)) {
                if (siteIndex >= 0) {
                    builder.setPositiveButton(R.string.try_current,
                            new ResetReplayListener(this));
                } else if (siteSourceInfo.entries.length > 1) {
                    builder.setPositiveButton(R.string.try_more, new ShowSiteViewListener(this));
                }
                
                builder.setNegativeButton(R.string.try_exit, new ExitPlayerListener(this));
            } else {
                // Otherwise exit is neutral, and with sites known the user may retry the current
                // site or try more.
                builder.setNeutralButton(R.string.try_exit, new ConfirmExitListener(this));

                if (siteSourceInfo != null) {
                    builder.setPositiveButton(R.string.try_current, new ResetReplayListener(this));
                    builder.setNegativeButton(R.string.try_more, new RetryDialogListener(this));
                }
            }
            
            dialog = builder.create();
            break;
        }
        
        case 10:
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.icon);
            builder.setTitle(R.string.app_name);
            
            // Needs downloadTask to be set; status 2 picks the new-download message and any other
            // status the replace message.
            if (downloadTask.status == 2) {
                builder.setMessage(R.string.new_download);
            } else {
                builder.setMessage(R.string.replace_download);
            }
            
            builder.setCancelable(false);
            
            // OK is offered only when a site is chosen.
            if (siteIndex >= 0) {
                builder.setPositiveButton(R.string.dialog_ok, new DownloadConfirmListener(this));
            }
            
            builder.setNegativeButton(R.string.dialog_cancel, new DownloadCancelListener(this));
            
            dialog = builder.create();
            break;
        }
        
        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Releases what onCreate registered.
        unregisterReceiver(playbackReceiver);
        batteryMonitor.unregister();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        // Saves progress for prepared playback and pauses it when it is playing; ads pause too and
        // audio focus is given up.
        if (playState == 2 || playState == 3) {
            this.savePlayProgress();
            
            if (playState == 2) {
                this.sendPauseMessage();
            }
        }
        if (adBanner != null) {
            adBanner.onPause();
        }
        if (interstitialAd != null) {
            interstitialAd.onPause();
        }
        if (pauseAd != null) {
            pauseAd.onPause();
        }
        this.abandonAudioFocus();
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        this.requestAudioFocus();
        
        // Resumes only a pause the user did not ask for, and not during a pre-roll; the controls
        // are hidden so the video shows.
        if (!adActive && playState == 3 && !pausedByUser) {
            this.sendResumeMessage();
            
            if (controlPanel.getVisibility() == View.VISIBLE) {
                this.hideControls();
            }
        }
        
        // The banner is resumed and refreshed; the other ad views are only resumed.
        if (adBanner != null) {
            adBanner.onResume();
            adBanner.refresh();
        }
        
        if (interstitialAd != null) {
            interstitialAd.onResume();
        }
        
        if (pauseAd != null) {
            pauseAd.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The keyguard stays off while the player is visible and comes back in onStop.
        this.disableKeyguard();
    }

    @Override
    protected void onStop() {
        // Pending overlay timers are dropped before the keyguard is restored.
        this.removePendingCallbacks();
        this.reenableKeyguard();
        super.onStop();
    }
}
