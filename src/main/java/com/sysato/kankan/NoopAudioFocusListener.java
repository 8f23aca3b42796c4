/*
 * Audio focus listener for the player whose callback takes no action on any focus change.
 */
package com.sysato.kankan;

import android.media.AudioManager;

class NoopAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final PlayerActivity player;

    NoopAudioFocusListener(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    public void onAudioFocusChange(int paramInt) {
    }
}
