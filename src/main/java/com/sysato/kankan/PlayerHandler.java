/*
 * Maps each message's what code to a PlayerActivity call. Codes 0 to 2 load episode, video and
 * site data, and 16 to 25 drive sources, segments and engine events. Codes 32 to 37 are playback
 * controls, and 48 releases the player thread. Code 49 is a position poll that reschedules itself
 * every second. Codes not listed are ignored because the switch has no default.
 */
package com.sysato.kankan;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bravovio.script.ScriptResult;

/**
 * 播放器消息处理器（在播放器线程中运行）。
 */
class PlayerHandler extends Handler {
    final PlayerActivity activity;

    PlayerHandler(PlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

        case 0:
            activity.loadEpisodeInfo();
            break;
        case 1:
            activity.loadVideoInfo();
            break;
        case 2:
            activity.loadSiteSource();
            break;
        case 16:
            // arg1 is passed with obj, and obj must be a ScriptResult or the cast throws
            // ClassCastException.
            activity.startSite(msg.arg1, (ScriptResult) msg.obj);
            break;

        case 17:
            activity.startPlayback();
            break;
        case 18:
            activity.retryPlayback();
            break;
        case 19:
            activity.ensurePreload();
            break;
        case 20:
            activity.playPrevSegment();
            break;
        case 21:
            activity.playNextSegment();
            break;
        case 22:
            activity.switchEpisodeSegment(msg.arg1);
            break;
        case 23:
            activity.onEngineReady();
            break;
        case 24:
            activity.onPlayComplete();
            break;
        case 25:
            activity.onPlayError();
            break;

        case 32:
            activity.resumePlayback();
            break;
        case 33:
            activity.pausePlayback();
            break;
        case 34:
            activity.seekEngine(msg.arg1);
            break;
        case 35:
            // Relative seek, applied only in play states 2 and 3; in any other state the message
            // is dropped. arg1 is an offset from segmentPosition: with segmentPosition 60000 and
            // arg1 -10000, the engine seeks to 50000.
            if (activity.playState == 2
                    || activity.playState == 3) {
                activity.seekEngine(activity.segmentPosition + msg.arg1);
            }
            break;
        case 37:
        	activity.stopPlayback();
        	break;
        case 48:
            activity.releasePlayerThread();
            break;

        case 49:
            // The poll keeps going only while the state is 2 or 3 and playerHandler is set. Any
            // other state ends the chain, so it must be sent again to restart. The UI time update
            // is posted only while the control panel is visible.
            if (activity.playState == 2
                    || activity.playState == 3) {
                activity.segmentPosition = activity.playerEngine.getCurrentPosition();
                if (activity.controlPanel.getVisibility() == View.VISIBLE) {
                    activity.uiHandler.post(activity.playTimeUpdater);
                }
                if (activity.playerHandler != null) {
                    activity.playerHandler.sendEmptyMessageDelayed(
                            49, 1000);
                }
            }
            break;
        }
    }
}
