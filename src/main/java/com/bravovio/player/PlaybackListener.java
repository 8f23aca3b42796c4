/*
 * Callbacks PlaybackController sends to its client; returning false from onPrepareIndex stops it
 * from creating a player for that index.
 */
package com.bravovio.player;

public interface PlaybackListener {
    void onVideoSizeChanged(int width, int height);
    void onBufferingUpdate(int percent);
    void onIndexChanged(int index, boolean nextAutomatically);
    boolean onPrepareIndex(int index);
    boolean onInfo(int what, int extra);
    boolean onError(int what, int extra);
    void onSeekComplete();
    void onCompletion();
    void onPlaybackStarted();
}
