/*
 * Tracks the battery charge level by registering a battery-change receiver as soon as it is
 * constructed. BatteryReceiver writes each new level into the level field. The receiver stays
 * registered on the given context until unregister is called.
 */
package com.sysato.kankan.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Calendar;

public class BatteryMonitor {
	/**
	 * Stays 0 until the first battery broadcast arrives.
	 */
	int level = 0;
	private Context context;
	private BroadcastReceiver receiver = new BatteryReceiver(this);

	public BatteryMonitor(Context context) {
		this.context = context;
		register();
	}

	private void register() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(receiver, ifilter);
	}

	public int getLevel() {
		return level;
	}

	public String getBatteryPercent() {
		return String.format("%d%%", level);
	}

	public String getTimeText() {
		Calendar c = Calendar.getInstance();
		// Formats 24-hour local time, for example 9:05 as "09:05".
		return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE));

	}

	public void unregister() {
		context.unregisterReceiver(receiver);
	}
}
