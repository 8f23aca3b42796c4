/*
 * Plays an ordered list of urls one at a time through a PlayerBackend, tracking the current index,
 * the current player and an optional preloaded next player. setDataSource resets everything and
 * calls playIndex, which reuses next when stepping forward by one and otherwise builds and
 * prepares a fresh player, or waits for a surface. Backend events come back through the on*
 * methods and are matched by identity: onPrepared starts playback, applies seekPosition and
 * preloads, and onCompletion advances. durations keeps each track's length once it is known, and
 * seeks past a track's end carry into the next track.
 */
package com.bravovio.player;

import android.annotation.SuppressLint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class PlaybackController {

    private static final String TAG = PlaybackController.class.getName();
    protected PlaybackListener listener;
    /**
     * Read only by createPlayer; setPlayerType rebuilds the current player when it changes.
     */
    private int playerType = 0;   // 0 - MediaPlayer; 1 - IjkMediaPlayer
    int index;
    PlayerBackend current;
    private PlayerBackend next;
    String[] urls;
    private int[] durations;
    /**
     * Offset that onPrepared seeks to after starting; it may be larger than the track, which moves
     * to the next one, or negative, which counts back from the end.
     */
    private int seekPosition;
    private boolean prepared;
    private boolean nextPrepared;
    /**
     * Copied from each created player's isNextSet; when true, a chained backend starts the next
     * track instead of playIndex calling start.
     */
    private boolean gapless;
    SurfaceHolder surfaceHolder;
    /**
     * True when a player was created with no surface; SurfaceCallbackAdapter prepares it once a
     * surface exists.
     */
    boolean pendingSurface;
    Map<String, String> headers;
    private SurfaceHolder.Callback surfaceCallback = new SurfaceCallbackAdapter(this);
    /**
     * Off by default; while false, preloadNext builds nothing.
     */
    protected boolean preloadEnabled = false;

    private void playIndex(int idx, int seekTo, boolean autoPlay) {
        // The current player is stopped and released first, even when idx is past the end.
        releasePlayer(current);
        // Going past the last url, for example by seeking beyond the final track, ends the list.
        if(idx >= urls.length) {
            prepared = false;
            if(listener != null)
                listener.onCompletion();
            return;
        }

        int old = index;
        index = idx;
        seekPosition = seekTo;
        // Reuses next only for a step forward by exactly one: from index 2, playIndex(3) takes
        // next, while playIndex(1) builds a new player.
        if(idx == old + 1 && next != null) {
            current = next;
            next = null;
            current.setDisplay(surfaceHolder);
            prepared = false;
            // If next is not prepared yet, it becomes current with prepared false, and its later
            // onPrepared matches current == player and does the start there.
            if(nextPrepared) {
                prepared = true;
                try {
                    int width = current.getVideoWidth();
                    int height = current.getVideoHeight();
                    if(listener != null)
                        listener.onVideoSizeChanged(width, height);
                } catch(IllegalStateException e) {}
                int duration = getDuration();
                if(duration > 0)
                    durations[idx] = duration;
                if(autoPlay && listener != null)
                    listener.onIndexChanged(idx, true);
                // With gapless and autoPlay, starting is left to the backend chain set up in
                // onPrepared.
                if(!gapless || !autoPlay)
                    current.start();
                if(seekPosition > 0)
                    seekTo(seekPosition);
                if(listener != null)
                    listener.onPlaybackStarted();
                nextPrepared = false;
                preloadNext();
                return;
            }
        } else if(listener == null || listener.onPrepareIndex(idx)) {
            prepared = false;
            current = createPlayer();
            if(surfaceHolder != null) {
                pendingSurface = false;
                current.setDisplay(surfaceHolder);
                // A failed prepare is reported as onError(0, 0).
                if(!prepare(current, urls[idx], headers) && listener != null)
                    listener.onError(0, 0);
            } else {
                pendingSurface = true;
            }
            nextPrepared = false;
        }

        if(autoPlay && listener != null)
            listener.onIndexChanged(idx, false);
    }

    /**
     * True only means preparation was started without an exception; readiness is reported later
     * through onPrepared.
     */
    boolean prepare(PlayerBackend player, String url, Map<String, String> map) {
        boolean ok = false;
        if(player != null && url != null) {
            try {
                if(map == null) {
                    player.setDataSource(url);
                } else {
                    player.setDataSource(url, map);
                }
                player.prepare();
                ok = true;
            } catch(IOException e) {

            } catch(IllegalStateException e) {

            } catch(IllegalArgumentException e) {

            }
        }

        return ok;
    }

    private void releasePlayer(PlayerBackend player) {
        if(player != null) {
            try{
                player.stop();
                player.release();
            } catch(IllegalStateException e) {

            }
        }
    }

    /**
     * Type 1 loads a wrapper class by reflection through a constructor that takes this controller;
     * any reflection failure falls back to MediaPlayerEngine.
     */
    private PlayerBackend createPlayer() {
        PlayerBackend player = null;
        if(playerType == 1) {
            try {
                Class cls = Class.forName("com.bravovio.player.IjkMediaPlayerWrapper");
                Constructor ctor = cls.getConstructor(PlaybackController.class);
                player = (PlayerBackend)ctor.newInstance(this);
            } catch(ClassNotFoundException e1) {

            } catch(NoSuchMethodException e2) {

            } catch (InvocationTargetException e3) {
            } catch (IllegalAccessException e4) {
            } catch (InstantiationException e5) {
            }
        }

        if(player == null) {
            player = new MediaPlayerEngine(this);
        }

        // Updated on every creation, including the next player built in preloadNext.
        gapless = player.isNextSet();

        return player;
    }

    /**
     * Any existing next is released first, so at most one preloaded player exists, and a failed
     * prepare leaves next null.
     */
    private void preloadNext() {
        if(next != null){
            next.release();
            next = null;
        }

        if(!preloadEnabled || !hasNext() || (listener != null && !listener.onPrepareIndex(index + 1)))
            return;

        next = createPlayer();
        if(!prepare(next, urls[index+1], headers)) {
            next.release();
            next = null;
            return;
        }
    }

    public void setPlayerType(int type) {
        if(playerType != type) {
            playerType = type;
            if(urls != null) {
                // Saves the position while prepared so the rebuilt player resumes there; otherwise
                // the earlier seekPosition is reused.
                if(prepared) {
                    pause();
                    seekPosition = getCurrentPosition();
                }
                playIndex(index, seekPosition, false);
            }
        }
    }

    public void setDisplay(SurfaceView surfaceView) {
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The holder reaches surfaceHolder only through the adapter's surfaceCreated, not here.
        holder.addCallback(surfaceCallback);
    }

    public void onCompletion(PlayerBackend player) {
        if(current != null && current == player) {
            int pos = current.getCurrentPosition();
            // Example: with a known length of 200000 ms and a stop at 120000, 120000 < 195000, so
            // an error is reported instead of advancing.
            int duration = durations[index];
            if(duration <= 0)
                duration = current.getDuration();
            // stopped well before the end: report an error instead of moving on
            if(duration > 0 && pos < duration - 5000) {
                if(listener != null)
                    listener.onError(0, 0);
                return;
            }

            if(hasNext()) {
                playIndex(index + 1, 0, true);
            } else if(listener != null) {
                listener.onCompletion();
            }
        }
    }

    public void onBufferingUpdate(PlayerBackend player, int percent) {
        if(current != null && current == player && listener != null)
            listener.onBufferingUpdate(percent);
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String[] items, int[] durations, int where, int seekTo) {
        setDataSource(items, durations, where, seekTo, null);
    }
    public void setDataSource(String[] items, int[] durations, int where, int seekTo,
                              Map<String, String> headers) {
        if(items == null || items.length <= 0)
            return;
        reset();
        urls = items;
        // The caller's array is used and written into when it is long enough; otherwise a zeroed
        // array marks every length as unknown.
        this.durations = (durations == null || durations.length < urls.length) ?
                new int[urls.length] : durations;
        this.headers = headers;
        // -1 means no track yet; next is null after reset, so the first playIndex builds a fresh
        // player.
        index = -1;
        where = where < 0 || where >= items.length ? 0 : where;
        playIndex(where, seekTo, false);
    }

    public boolean hasNext() {
        return urls != null && index < urls.length - 1;
    }

    public boolean hasPrevious() {
        return urls != null && index > 0;
    }

    public boolean playAt(int which, int seekTo) {
        if(urls != null && which >= 0 && which < urls.length) {
            playIndex(which, seekTo, false);
            return true;
        }
        return false;
    }

    public boolean onError(PlayerBackend player, int what, int extra) {
        return current != null && current == player && listener != null ?
                listener.onError(what, extra) : false;
    }

    public void seekTo(int pos) {
        if(current != null && prepared) {
            int duration = durations[index];
            // Example: with a 180000 ms track, pos 200000 plays the next track from 20000. With an
            // unknown length of 0, any positive pos counts as past the end.
            if(pos > duration) {
                playIndex(index + 1, pos - duration, true);
            } else {
                if(pos < 0) {
                    if(urls != null && index > 0) {
                        // The negative offset is kept; onPrepared turns it into duration + pos, so
                        // -10000 on a 180000 ms track starts at 170000.
                        playIndex(index - 1, pos, true);
                        return;
                    }

                    pos = 0;
                }
                try {
                    current.seekTo(pos);
                } catch(IllegalStateException e) {

                }
            }
        }
    }

    @SuppressLint("NewApi")
    public void onPrepared(PlayerBackend player) {
        if(current == player) {
            prepared = true;
            try {
                int width = current.getVideoWidth();
                int height = current.getVideoHeight();
                if(listener != null)
                    listener.onVideoSizeChanged(width, height);
            } catch(IllegalStateException e) {

            }

            int duration = getDuration();
            if(duration > 0) {
                durations[index] = duration;
                // Carry-over: seekPosition 200000 on a 180000 ms track skips straight to the next
                // track at 20000 without starting this one.
                if(seekPosition > duration) {
                    playIndex(index + 1, seekPosition - duration, true);
                    return;
                }
            }

            current.start();
            if(duration > 0 && seekPosition < 0)
                seekPosition = duration + seekPosition;
            seekTo(seekPosition);
            if(listener != null)
                listener.onPlaybackStarted();

            preloadNext();
        } else if(next == player) {
            nextPrepared = true;
            if(gapless)
                current.setNextPlayer(next);
            if(next.supportsNext())
                next.pause();
        }
    }

    public boolean onInfo(PlayerBackend player, int what, int extra) {
        return current != null && current == player && listener != null ?
                listener.onInfo(what, extra) : false;
    }

    /**
     * Builds a preload only if none exists, for example after preloadEnabled has been turned on.
     */
    public void ensurePreload() {
        if(next == null) {
            preloadNext();
        }
    }

    public void onSeekComplete(PlayerBackend player) {
        if(current != null && current == player && listener != null)
            listener.onSeekComplete();
    }

    public void onVideoSizeChanged(PlayerBackend player, int width, int height) {
        if(current != null && current == player && listener != null)
            listener.onVideoSizeChanged(width, height);
    }

    public void resume() {
        if(current != null && prepared) {
            try {
                if(!current.isPlaying())
                    current.start();
            } catch(IllegalStateException e) {

            }
        }
    }

    public void pause() {
        if(current != null && prepared) {
            try {
                if(current.isPlaying())
                    current.pause();
            } catch(IllegalStateException e) {

            }
        }
    }

    /**
     * Fields are cleared before release, so callbacks raised during release no longer match
     * current or next.
     */
    public synchronized void reset() {
        PlayerBackend tmp = current;
        current = null;
        releasePlayer(tmp);
        if(next != null) {
            tmp = next;
            next = null;
            try {
                tmp.release();
            } catch(IllegalStateException e) {

            }
        }
    }

    /**
     * Returns 0 while unprepared or on an illegal state; the rest of the class treats 0 as an
     * unknown length.
     */
    public int getDuration() {
        if(current != null && prepared) {
            try {
                return current.getDuration();
            } catch(IllegalStateException e) {

            }
        }

        return 0;
    }

    public int getCurrentPosition() {
        if(current != null) {
            try {
                return current.getCurrentPosition();
            } catch(IllegalStateException e) {

            }
        }

        return 0;
    }
}
