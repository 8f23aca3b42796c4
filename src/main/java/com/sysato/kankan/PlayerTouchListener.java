/*
 * Passes every touch on the player view to the activity's gesture detector and returns true, so
 * the event counts as consumed.
 */
package com.sysato.kankan;

import android.view.MotionEvent;
import android.view.View;

class PlayerTouchListener implements View.OnTouchListener {
    final PlayerActivity player;

    PlayerTouchListener(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
	this.player.gestureDetector.onTouchEvent(paramMotionEvent);
	return true;
    }
}
