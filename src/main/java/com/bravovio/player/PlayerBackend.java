/*
 * Declares what a playback engine offers its controller: a data source, a display surface,
 * transport control, position and size queries, and optional chaining of a following player.
 * prepare only starts the work, and its outcome arrives later through the owner's onPrepared or
 * onError.
 */
package com.bravovio.player;

import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * A media player driven by PlaybackController. prepare() is asynchronous; a backend reports to its
 * owner through the owner's onPrepared, onCompletion, onError, onInfo, onBufferingUpdate,
 * onSeekComplete and onVideoSizeChanged.
 */
public interface PlayerBackend {
    void prepare();

    /**
     * Position in milliseconds; the end of the seek is reported through the owner's
     * onSeekComplete.
     */
    void seekTo(int ms);

    void setDisplay(SurfaceHolder holder);

    /**
     * Chains next for gapless playback; check supportsNext first, and isNextSet tells afterwards
     * whether the chain is in place.
     */
    void setNextPlayer(PlayerBackend next);

    void setDataSource(String url) throws IOException;

    void setDataSource(String url, Map<String, String> headers) throws IOException;

    void start();

    void pause();

    void stop();

    void release();

    int getDuration();

    int getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    /** Whether a next player is chained for gapless playback. */
    boolean isNextSet();

    /** Whether this backend can chain a next player. */
    boolean supportsNext();
}
