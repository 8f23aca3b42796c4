/*
 * Wraps one Android MediaPlayer behind PlayerBackend for PlaybackController. Each control call is
 * forwarded only while player is non-null; otherwise getters return 0 or false. The constructor
 * registers this engine for every player event. Each callback is passed on to owner only when it
 * comes from this engine's own MediaPlayer, and it carries the engine itself so the controller can
 * tell its current player from a preloaded next one. Chaining to a following engine goes through
 * setNextMediaPlayer and depends on the nextSet flag.
 */
package com.bravovio.player;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

public class MediaPlayerEngine  implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, PlayerBackend {

    /**
     * Reported through isNextSet; setNextPlayer chains players only while this is true.
     */
    private boolean nextSet;
    private PlaybackController owner;
    private MediaPlayer player;

    public MediaPlayerEngine(PlaybackController owner) {
        this.owner = owner;

        MediaPlayer player = new MediaPlayer();
        // Keeps the screen on during playback and plays audio on the music stream.
        player.setScreenOnWhilePlaying(true);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Each listener is this engine, so player events arrive in the on* methods below and are
        // relayed to owner from there.
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.setOnPreparedListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnInfoListener(this);
        player.setOnSeekCompleteListener(this);
        this.player = player;
        this.nextSet = false;
    }

    @Override
    public void prepare() {
        if(player != null)
            player.prepareAsync();
    }

    @Override
    public void seekTo(int ms) {
        if(player != null)
            player.seekTo(ms);
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        // An IllegalStateException from setDisplay is ignored, so a surface that cannot be
        // attached does not abort callers such as PlaybackController.playIndex.
        try {
            if(player != null)
                player.setDisplay(surfaceHolder);
        } catch (IllegalStateException e) {

        }
    }

    @Override
    @SuppressLint("NewApi")
    public void setNextPlayer(PlayerBackend nextPlayer) {
        // Only another MediaPlayerEngine can be chained, because its inner MediaPlayer is handed
        // over; the platform starts that player when this one completes.
        if(nextSet && player != null && nextPlayer != null && nextPlayer instanceof MediaPlayerEngine) {
            player.setNextMediaPlayer(((MediaPlayerEngine)nextPlayer).player);
        }
    }

    @Override
    public void setDataSource(String url) throws IOException {
        if(player != null)
            player.setDataSource(url);
    }

    @Override
    public void setDataSource(String url, Map<String, String> headers) throws IOException {
        if(player != null)
            player.setDataSource(url, headers);
    }

    @Override
    public void start() {
        if(player != null)
            player.start();
    }

    @Override
    public void pause() {
        if(player != null)
            player.pause();
    }

    @Override
    public void stop() {
        if(player != null)
            player.stop();
    }

    @Override
    public void release() {
        if(player != null) {
            player.release();
            // Clearing these listeners after release stops error, completion, prepared, buffering
            // and size events from reaching owner.
            player.setOnErrorListener(null);
            player.setOnCompletionListener(null);
            player.setOnPreparedListener(null);
            player.setOnBufferingUpdateListener(null);
            player.setOnVideoSizeChangedListener(null);
        }
    }

    @Override
    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getVideoWidth() {
        return player != null ? player.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return player != null ? player.getVideoHeight() : 0;
    }

    @Override
    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    @Override
    public boolean isNextSet() {
        return nextSet;
    }

    /**
     * PlaybackController pauses a freshly prepared next player only when supportsNext is true, so
     * a preloaded engine of this type is not paused there.
     */
    @Override
    public boolean supportsNext() {
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The player == mp check drops events from any other MediaPlayer, and with no owner every
        // event is a no-op.
        if(player != null && player == mp && owner != null)
            owner.onBufferingUpdate(this, percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if(player != null && player == mp && owner != null)
            owner.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // When the error is not relayed this returns false, which under MediaPlayer's contract
        // means the error is unhandled and onCompletion follows.
        return player != null && player == mp && owner != null ?
                owner.onError(this, what, extra) : false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return player != null && player == mp && owner != null ?
                owner.onInfo(this, what, extra) : false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if(player != null && player == mp && owner != null)
            owner.onPrepared(this);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if(player != null && player == mp && owner != null)
            owner.onSeekComplete(this);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width,
                                   int height) {
        if(player != null && player == mp && owner != null)
            owner.onVideoSizeChanged(this, width, height);
    }
}
