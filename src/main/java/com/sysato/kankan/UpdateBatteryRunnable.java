/*
 * Redraws the player's battery gauge, clock and percentage text from the battery monitor.
 */
package com.sysato.kankan;

import android.util.Log;
import android.widget.FrameLayout;

class UpdateBatteryRunnable implements Runnable {
    final PlayerActivity player;

    UpdateBatteryRunnable(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    public void run() {
	Log.d(PlayerActivity.TAG, "mUpdateBatteryTime");
	int i = this.player.batteryMonitor.getLevel();
	int j = this.player.batteryBgView.getDrawable().getIntrinsicWidth();
	int k = this.player.batteryBgView.getDrawable().getIntrinsicHeight();
	// The background is sized to its drawable's intrinsic size, and the fill width below is
	// measured against that width.
	FrameLayout.LayoutParams localLayoutParams1 = new FrameLayout.LayoutParams(j, k);
	this.player.batteryBgView.setLayoutParams(localLayoutParams1);
	// Fill width is the level's share of the background width: level 45 on a 40px background gives
	// 45*40/100 = 18px, rounded down.
	int m = i * j / 100;
	FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams(m, k);
	this.player.batteryValueView.setLayoutParams(localLayoutParams2);
	this.player.systemTimeView.setText(this.player.batteryMonitor.getTimeText());
	this.player.batteryInfoView.setText(this.player.batteryMonitor.getBatteryPercent());
    }
}
