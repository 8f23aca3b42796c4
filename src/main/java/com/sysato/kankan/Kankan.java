/*
 * Application class that records a first start time and registers an exit broadcast receiver. It
 * then initializes settings, the API cache, the ad loader, scripting and downloads, in that order.
 * Two static flags decide what happens on exit and relaunch: exitApp and cleanUpOnLaunch clear the
 * caches and shut down downloads only when their flag allows it.
 */
package com.sysato.kankan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.PlayDataCache;
import com.bravovio.BaseApplication;
import com.bravovio.ad.AdLoader;
import com.bravovio.script.ScriptUtils;

public class Kankan extends BaseApplication {
	private static final String CLASS_NAME = Kankan.class.getName();

	@Override
	public void onCreate() {
		super.onCreate();
		long startTime = AppPrefs.getStartTime(this);
		// A negative value means no start time is stored. exitApp writes -1, so the next launch
		// stores a fresh time.
		if (startTime < 0) {
			startTime = System.currentTimeMillis();
			AppPrefs.setStartTime(this, startTime);
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sysato.kankanlite.intent.action.exit_app");
		registerReceiver(exitReceiver, filter);
		
		AppPrefs.initSettings(this);
		ApiCacheManager.initialize();
		AdLoader.init(this);
		ScriptUtils.init(true, true);
		
		DownloadManager.initialize(this);
	}

	@Override
	public void onTerminate() {
		unregisterExitReceiver();
		
		super.onTerminate();
	}

	private BroadcastReceiver exitReceiver = new ExitAppReceiver(this);
	
	public static boolean exitRequested = false;
	
	public static boolean isRestarting = false;
	
	/**
	 * Always clears exitRequested and finishes an Activity with RESULT_OK. When isRestarting is set,
	 * the start time, caches and downloads are left untouched.
	 */
	public static void exitApp(Context ctx) {
		exitRequested = false;
		
		if (!isRestarting) {
			long startTime = AppPrefs.getStartTime(ctx);
			if (startTime > 0L) {
				AppPrefs.setStartTime(ctx, -1L);
			}
			
			ApiCacheManager.clearAll();
			PlayDataCache.clearCache();
			DownloadManager.shutdown(ctx);
		}
		
		// Only an Activity context gets a result and is finished; other contexts only get the
		// cleanup.
		if (ctx instanceof Activity) {
			((Activity) ctx).setResult(Activity.RESULT_OK);
			((Activity) ctx).finish();
		}
	}
	
	public static void cleanUpOnLaunch(Context ctx) {
		isRestarting = false;
		
		// Each method first resets one flag. Caches are cleared here only when no exit was
		// requested.
		if (!exitRequested) {
			ApiCacheManager.clearAll();
			PlayDataCache.clearCache();
			DownloadManager.shutdown(ctx);
		}
	}
	
	private void unregisterExitReceiver() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// and that case is ignored here.
		try {
			unregisterReceiver(exitReceiver);
		} catch (IllegalArgumentException e) {
			// receiver was not registered
		}
	}
	
	@Override
	protected void onNetworkChanged(boolean out, boolean in, String inType) {
		// Broadcasts only when out is true and in is false, notification is enabled, and
		// networkNoticeSeen is clear.
		if (out && !in && AppPrefs.isNotifyNetwork(this)) {
			if (!AppPrefs.networkNoticeSeen) {
				Intent intent = new Intent("com.sysato.kankanlite.intent.action.notify_network_change");
				sendBroadcast(intent);
			}
		}
	}

}
