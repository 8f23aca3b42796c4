/*
 * Runs one video ad through a fixed sequence. The setters configure it, and load() fetches on a
 * background thread and hands the outcome to onVast on the main thread. onVast prepares a
 * MediaPlayer asynchronously, and start() with the once-a-second tick drives the countdown and
 * skip controls. ended is the shared stop switch: once stop, finish or fail sets it, late VAST
 * results, ticks, skips and further end events are ignored. Surface callbacks may come before or
 * after the player exists, so both sides attach the display.
 */
package com.bravovio.ad.views;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravovio.ad.AdEventListener;
import com.bravovio.ad.AdHttp;
import com.bravovio.ad.ids.AdResourceIds;
import com.bravovio.ad.modules.ApiVastAdResult;
import com.bravovio.web.UrlUtils;
import com.bravovio.xml.XmlBinder;
import com.sysato.kankanlite.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A VAST video ad: load() fetches the VAST document at the ad url, picks its first video media
 * file (kept in the cache folder first when asked) and plays it with a countdown. The skip button
 * shows after the skip interval; at the force-skip interval the ad ends by itself (a negative
 * interval takes the VAST extension's, 0 there meaning none). Impression, tracking, click and skip
 * beacons fire as they happen; an answer without an ad fires its no-ad and error beacons.
 * Events: loaded when the media is ready, shown as it starts, finished at its end or skip, failed
 * when there is no ad or it cannot play; a tap sends the click-through url as an ad message.
 */
public class VideoAd extends FrameLayout implements SurfaceHolder.Callback {
    private final Activity activity;
    private final int vendor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView countdownView;
    private final TextView skipCountdownView;
    private final View skipButton;
    private String adUrl;
    /**
     * -1 means unset, in which case onVast takes a positive VAST value. 0 shows the skip button
     * from the first tick.
     */
    private int skipInterval = -1;
    /**
     * -1 or 0 means no forced end, since tick acts only on a positive value.
     */
    private int forceSkipInterval = -1;
    private boolean cacheMediaFile;
    private int videoId;
    private int adType;
    private AdEventListener listener;
    private ApiVastAdResult vast;
    private ApiVastAdResult.Creative creative;
    private MediaPlayer player;
    /**
     * pause and resume touch the player only once this is set.
     */
    private boolean prepared;
    /**
     * Lets a player that becomes prepared while paused wait for resume instead of starting.
     */
    private boolean paused;
    /**
     * Makes the impression beacons, the start tracking and the shown event fire once, even when
     * resume restarts playback.
     */
    private boolean shown;
    private SurfaceHolder surfaceHolder;
    private boolean ended;

    public VideoAd(Activity activity, int vendor) {
        super(activity);
        this.activity = activity;
        this.vendor = vendor;
        setBackgroundColor(Color.BLACK);
        LayoutInflater.from(activity).inflate(R.layout.ad_video, this, true);
        ((SurfaceView) findViewById(R.id.ad_surface)).getHolder().addCallback(this);
        countdownView = findViewById(AdResourceIds.ad_countdown);
        skipCountdownView = findViewById(AdResourceIds.ad_skip_countdown);
        skipButton = findViewById(AdResourceIds.ad_skip);
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                skip();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setSkipInterval(int seconds) {
        skipInterval = seconds;
    }

    public void setForceSkipInterval(int seconds) {
        forceSkipInterval = seconds;
    }

    public void setCacheMediaFile(boolean cache) {
        cacheMediaFile = cache;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Call this after the setters. Fetching, XML binding, media choice and the optional download
     * all run on a new thread, and any exception there becomes a null media, which onVast reports
     * as a failure.
     */
    public void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiVastAdResult result = null;
                String source = null;
                try {
                    result = XmlBinder.bind(AdHttp.fetch(adUrl), ApiVastAdResult.class);
                    source = pickMedia(result);
                    if (source != null && cacheMediaFile) {
                        source = cache(source);
                    }
                } catch (Exception e) {
                    // An exception after binding keeps result, so onVast can still fire the
                    // answer's no-ad beacon.
                    source = null;
                }
                final ApiVastAdResult answer = result;
                final String media = source;
                // Player and view work belong on the main thread, so the outcome is posted there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onVast(answer, media);
                    }
                });
            }
        }).start();
    }

    /**
     * paused also stops the tick from re-posting and stops onPrepared from starting playback.
     */
    public void pause() {
        paused = true;
        handler.removeCallbacks(tick);
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Before preparation this does nothing, and onPrepared then starts playback because paused is
     * now false.
     */
    public void resume() {
        paused = false;
        if (player != null && prepared && !ended) {
            start();
        }
    }

    /**
     * Setting ended first makes onVast drop a result still in flight and keeps finish and fail
     * from reporting.
     */
    public void stop() {
        ended = true;
        release();
    }

    /**
     * Returns the first media file, in creative order, whose url is non-empty and whose type is
     * missing or starts with video/. A video/mp4 file qualifies and an application/javascript one
     * does not. The chosen creative is kept for click and tracking beacons.
     */
    private String pickMedia(ApiVastAdResult result) {
        if (result.creatives != null) {
            for (ApiVastAdResult.Creative c : result.creatives) {
                for (ApiVastAdResult.MediaFile file : c.mediaFiles) {
                    if (file.url.length() > 0 && (file.type == null || file.type.startsWith("video/"))) {
                        creative = c;
                        return file.url;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The file is named after the url's hex hash, so a repeated url reuses the download. Writing
     * to a .part file and then renaming keeps an interrupted download from sitting under the final
     * name.
     */
    private String cache(String url) throws Exception {
        File file = new File(activity.getCacheDir(), "ad_" + Integer.toHexString(url.hashCode()));
        if (!file.exists()) {
            File part = new File(file.getPath() + ".part");
            FileOutputStream out = new FileOutputStream(part);
            out.write(AdHttp.fetch(url));
            out.close();
            part.renameTo(file);
        }
        return file.getPath();
    }

    private void onVast(ApiVastAdResult result, String media) {
        if (ended) {
            return;
        }
        vast = result;
        // With no playable media, a parsed answer fires its no-ad beacon. fail then fires the
        // error beacons because vast is already set.
        if (media == null) {
            if (result != null) {
                AdHttp.fire(result.noAdImpression);
            }
            fail(0);
            return;
        }
        // Setter values win, and VAST values fill in only when unset and positive. For example,
        // skip set to -1 and VAST 5 shows the skip button from 5 seconds.
        if (skipInterval < 0 && result.skipInterval > 0) {
            skipInterval = result.skipInterval;
        }
        if (forceSkipInterval < 0 && result.forceSkipInterval > 0) {
            forceSkipInterval = result.forceSkipInterval;
        }
        try {
            player = new MediaPlayer();
            // The surface may not exist yet, in which case surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            // A cached media is a local path used as is, while a remote url is first resolved
            // through UrlUtils.
            player.setDataSource(cacheMediaFile ? media : UrlUtils.resolveUrl(media));
            // Loaded is reported only once the player can play, and playback starts unless the ad
            // is paused.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (listener != null) {
                        listener.onAdLoaded(vendor);
                    }
                    if (!paused) {
                        start();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    track("complete");
                    finish();
                }
            });
            // Returning true marks the error handled, and fail passes the MediaPlayer what code
            // on.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    fail(what);
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            fail(0);
        }
    }

    /**
     * Called from onPrepared and resume. Removing the tick before posting it keeps a single tick
     * loop running.
     */
    private void start() {
        player.start();
        if (!shown) {
            shown = true;
            AdHttp.fire(vast.impressions);
            track("start");
            if (listener != null) {
                listener.onAdShown(vendor);
            }
        }
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (ended || player == null) {
                return;
            }
            // Whole seconds played, rounded down.
            int elapsed = player.getCurrentPosition() / 1000; 
            // Remaining seconds are rounded up. A 15000 ms video at 12300 ms gives (2700 + 999) /
            // 1000 = 3, so 3 shows until that second has fully passed.
            int remaining = Math.max(0, (player.getDuration() - player.getCurrentPosition() + 999) / 1000);
            countdownView.setText(getResources().getString(R.string.ad_countdown, remaining));
            // With a skip interval of 5, at 3 seconds played the button is hidden and the
            // countdown shows 2. From 5 seconds the button shows instead.
            if (skipInterval >= 0) {
                boolean canSkip = elapsed >= skipInterval;
                skipButton.setVisibility(canSkip ? VISIBLE : GONE);
                skipCountdownView.setVisibility(canSkip ? GONE : VISIBLE);
                skipCountdownView.setText(getResources().getString(R.string.ad_skip_countdown, skipInterval - elapsed));
            }
            // The forced end is checked every tick. While paused the loop stops, and resume
            // restarts it.
            if (forceSkipInterval > 0 && elapsed >= forceSkipInterval) {
                skip();
            } else if (!paused) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void skip() {
        if (!ended) {
            AdHttp.fire(vast.skipBeacon);
            track("skip");
            finish();
        }
    }

    /**
     * Taps do nothing unless the chosen creative has a click-through url, and its click trackings
     * fire even with no listener.
     */
    private void click() {
        if (creative != null && creative.clickThrough != null && creative.clickThrough.length() > 0) {
            AdHttp.fire(creative.clickTrackings);
            if (listener != null) {
                listener.onAdClicked(vendor);
                listener.onAdMessage(creative.clickThrough);
            }
        }
    }

    /**
     * ended makes finish and fail one-shot and mutually exclusive, so a completion after a skip
     * reports nothing more.
     */
    private void finish() {
        if (!ended) {
            ended = true;
            release();
            if (listener != null) {
                listener.onAdFinished(vendor);
            }
        }
    }

    /**
     * code is the MediaPlayer what code, or 0 for fetch, parse and setup failures.
     */
    private void fail(int code) {
        if (!ended) {
            ended = true;
            release();
            if (vast != null) {
                AdHttp.fire(vast.error);
                AdHttp.fire(vast.errors);
            }
            if (listener != null) {
                listener.onAdFailed(vendor, code);
            }
        }
    }

    /**
     * Shared by stop, finish and fail. Nulling player makes the tick and the surface callbacks
     * skip it.
     */
    private void release() {
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Fires every tracking url whose event matches, so one event may send several beacons.
     */
    private void track(String event) {
        if (creative != null && creative.trackingEvents != null) {
            for (ApiVastAdResult.TrackingEvent tracking : creative.trackingEvents) {
                if (event.equals(tracking.event)) {
                    AdHttp.fire(tracking.url);
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The player is detached from the gone surface and reattached in surfaceCreated.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
