/*
 * Background service that runs a data refresh: it starts a video update task, fetches push
 * messages newer than the stored last_message_id, records the refresh time and arms an alarm that
 * broadcasts refresh_data six hours later. That broadcast reaches UpdateReceiver, which calls
 * startRefreshIfNeeded again. A static reference count guarded by a lock tracks outstanding work.
 * release stops the service and exits the app when the count returns to zero.
 */
package com.sysato.kankan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import com.sysato.kankan.push.PushMessageFetcher;
import com.sysato.kankan.util.UpdateHelper;
import com.bravovio.util.NetworkUtils;
import com.bravovio.util.PreferenceUtils;
import com.bravovio.web.RequestCallback;

import java.util.concurrent.locks.ReentrantLock;

public class UpdateService extends Service {
	
	private static final String TAG = UpdateService.class.getCanonicalName();
	private static ReentrantLock lock = new ReentrantLock();
	private static int refCount = 0;
	private BroadcastReceiver finishUpdateReceiver = new FinishUpdateReceiver(this);
	private RequestCallback updateCallback = new PushMessageCallback(this);

	private void scheduleNextRefresh() {
		// ELAPSED_REALTIME ignores wall-clock changes and does not wake the device; 21600000 ms is
		// six hours.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, new Intent("com.sysato.kankanlite.intent.action.refresh_data"), 0);
		long triggerTime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.ELAPSED_REALTIME, triggerTime + 21600000L, sender);
	}
	
	private void addRefCount(int delta) {
		lock.lock();
		refCount += delta;
		lock.unlock();
	}
	
	private void acquire() {
		addRefCount(+1);
	}
	
	final void release() {
		lock.lock();
		refCount--;
		if (refCount == 0) {
			stopSelf();
			Kankan.exitApp(this);
		}
		lock.unlock();
	}
	
	/**
	 * Skips the start if the last refresh is too recent or no network is up. For example, with
	 * allowCellular true the window is 21600000 ms, so a refresh at 10:00 blocks repeats until
	 * 16:00; false uses 3600000 ms (one hour). A missing last_refresh_time defaults to 0, so the
	 * first call always passes the time check.
	 */
	public static void startRefreshIfNeeded(Context context, boolean allowCellular) {
		long now = System.currentTimeMillis();
		long timeout = allowCellular ? 21600000L : 3600000L;
		long last = PreferenceUtils.getLong(context, "last_refresh_time", 0L);
		if (now < (last + timeout)) {
			return;
		}
		
		if (!NetworkUtils.isNetworkAvailable(context)) {
			return;
		}
		
        Intent i = new Intent(context, UpdateService.class);
        i.setAction("com.sysato.kankanlite.intent.action.refresh_data");
        context.startService(i);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		Kankan.isRestarting = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sysato.kankanlite.intent.action.finish_update");
		registerReceiver(finishUpdateReceiver, filter);
	}
	
	@Override
	public void onDestroy() {
		try {
			unregisterReceiver(finishUpdateReceiver);
		}
		catch (IllegalArgumentException e) {
		}
		
		sendBroadcast(new Intent("com.sysato.kankanlite.intent.action.exit_app"));
		super.onDestroy();
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "com.sysato.kankanlite.intent.action.refresh_data".equals(intent.getAction())) {
			UpdateHelper.createVideoUpdateTask(this);
			// One acquire for each of the two asynchronous jobs started in this block.
			acquire();
			PushMessageFetcher.fetchPushMessages(PreferenceUtils.getInt(this, "last_message_id", -1), updateCallback);
			acquire();
			PreferenceUtils.putLong(this, "last_refresh_time", System.currentTimeMillis());
			scheduleNextRefresh();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
}
