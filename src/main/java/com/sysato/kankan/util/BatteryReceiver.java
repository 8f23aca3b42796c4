/*
 * Copies the level extra from each battery-change broadcast into the owning BatteryMonitor. A
 * missing extra gives 0.
 */
package com.sysato.kankan.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryReceiver extends BroadcastReceiver {
	final BatteryMonitor monitor;

	BatteryReceiver(BatteryMonitor batteryMonitor) {
		monitor = batteryMonitor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		monitor.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	}

}
