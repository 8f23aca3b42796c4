/*
 * Settings screen that loads its items from XML, applies the stored screen orientation and reacts
 * to taps on the cache, update, link, external-player and download-path items. Longer work runs
 * outside this class (image cache clearing, the update check, a background cache-size task) while
 * an indeterminate progress dialog is shown. Helper listener objects built with a reference to
 * this activity report back to it. The progress message id and cancel flag are static, so a dialog
 * still open when the activity is destroyed is shown again by onStart of the next instance.
 */
package com.sysato.kankan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.UpdateHelper;
import com.sysato.kankan.util.UserDataDb;
import com.sysato.kankanlite.R;
import com.bravovio.StoragePaths;
import com.bravovio.image.ClearCacheCallback;
import com.bravovio.image.ImageCache;
import com.bravovio.image.ImageStorage;

import java.io.File;
import java.text.DecimalFormat;

public class SettingActivity extends PreferenceActivity {

    /**
     * Static so it outlives this instance; -1 means no dialog is pending, and any value >= 0 is
     * the string resource to show again.
     */
    private static int progressMessageId = -1;
    private static boolean progressCancelable;
    private ProgressDialog progressDialog;
    boolean checkingUpdate = false;
	/**
	 * When true, onDestroy broadcasts the exit_app action after its own teardown.
	 */
	boolean exitAppOnDestroy = false;

	private BroadcastReceiver updateReceiver = new SettingReceiver(this);
    
	private ClearCacheCallback cacheCleanListener = new CacheCleanedListener(this);
	private Preference.OnPreferenceChangeListener preferenceChangeListener = new SettingChangeListener(this);
	
	/**
	 * Sums file lengths recursively. A missing path, or a directory whose listFiles returns null,
	 * adds 0 instead of failing.
	 */
	private long getDirectorySize(File file) {
		long size = 0;
		
		if (file.exists()) {
			File[] fileList = file.listFiles();
			if (fileList != null) {
				for (int i = fileList.length - 1; i >= 0; --i) {
					if (fileList[i].isDirectory()) {
						size += getDirectorySize(fileList[i]);
					}
					else {
						size += fileList[i].length();
					}
				}
			}
		}
		
		return size;
	}
	
	/**
	 * Picks the unit by comparing against powers of 1024 and always prints two decimals; e.g. 1536
	 * is below 1024*1024, so 1536/1024 = 1.5 gives "1.50K".
	 */
	String formatSize(long size) {
		DecimalFormat fmt = new DecimalFormat("#.00");
		String sizeString = "";
		
		if (size < 1024) {
			sizeString = fmt.format(size) + "B";
		}
		else if (size < 1024 * 1024) {
			sizeString = fmt.format((double) size / 1024) + "K";
		}
		else if (size < 1024 * 1024 * 1024) {
			sizeString = fmt.format((double) size / (1024 * 1024)) + "M";
		}
		else {
			// 1024*1024*1024 is 1073741824, which still fits in an int, so the divisor does not
			// overflow.
			sizeString = fmt.format((double) size / (1024 * 1024 * 1024)) + "G";
		}
		
		return sizeString;
	}
	
	/**
	 * Maps the stored setting: 1 forces landscape, 2 forces portrait, and any other value lets the
	 * system choose.
	 */
	void setScreenOrientation(int nCurScreenOrientation) {
		if (nCurScreenOrientation == 1)	{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else if (nCurScreenOrientation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
	
	/**
	 * Walks the whole image cache tree under the storage root on every call, so its cost grows
	 * with the number of cached files.
	 */
	final String getCacheSizeText() {
		String result = formatSize(getDirectorySize(new File(StoragePaths.root + ImageStorage.getCacheDir())));
		return result;
	}
	
  	/**
  	 * Called from onStart to restore a dialog recorded by an earlier showProgress. A dialog
  	 * restored this way gets no cancel listener.
  	 */
  	public void showPendingProgress() {
  		if (progressMessageId >= 0) {
  			showProgress(progressMessageId, progressCancelable, null);
  		}
  	}
  	
  	public void showProgress(int resId, boolean cancelable) {
  		showProgress(resId, cancelable, null);
  	}
  	
  	/**
  	 * Stores the message and cancel flag in the static fields before showing, so they can be
  	 * restored later. When a dialog already exists, only its message is replaced; the cancelable
  	 * flag and cancel listener from the first call stay in effect.
  	 */
  	public void showProgress(int resId, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
  		progressMessageId = resId;
  		progressCancelable = cancelable;
  		
  		if (progressDialog == null) {
      		progressDialog = new ProgressDialog(this);
      		progressDialog.setTitle(R.string.app_name);
      		progressDialog.setMessage(getString(resId));
      		progressDialog.setIndeterminate(true);
      		progressDialog.setCancelable(cancelable);
      		progressDialog.setOnCancelListener(cancelListener);
  		}
  		else {
  			progressDialog.setMessage(getString(resId));
  		}
  		
  		progressDialog.show();
  	}
  	
  	/**
  	 * The finally block runs even on the early return, so the field is always cleared. Passing
  	 * true for holdMessage keeps progressMessageId, so showPendingProgress can show the same
  	 * message again.
  	 */
  	public void dismissProgress(boolean holdMessage) {
  		if (progressDialog != null) {
  			try {
  				progressDialog.dismiss();
  			}
  			catch(IllegalArgumentException e) {
  				return;
  			}
  			finally {
  	  			progressDialog = null;
  	  			if (!holdMessage) {
  	  				progressMessageId = -1;
  	  			}
  			}
  		}
  	}
  	
  	public void dismissProgress() {
  		dismissProgress(false);
  	}
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Registered before the rest of setup so broadcasts arriving during it reach the receiver;
        // onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sysato.kankanlite.intent.action.new_version");
        intentFilter.addAction("com.sysato.kankanlite.intent.action.weibo_bind_user");
        intentFilter.addAction("com.sysato.kankanlite.intent.action.select_dir");
        registerReceiver(updateReceiver, intentFilter);

        setScreenOrientation(AppPrefs.getScreenOrientation(SettingActivity.this));
        addPreferencesFromResource(R.xml.setting);
        
        if (!AppPrefs.isSupportExternalPlayer(this)) {
        	Preference preference = findPreference("setting_external_player");
        	PreferenceGroup playerGroup = (PreferenceGroup) findPreference("player");
        	playerGroup.removePreference(preference);
        }
        ListPreference lineChoosePrefernece = (ListPreference) findPreference("user_line_choose");
        lineChoosePrefernece.setOnPreferenceChangeListener(preferenceChangeListener);
        ListPreference screenPreference = (ListPreference) findPreference("setting_screen_orientation");
        screenPreference.setOnPreferenceChangeListener(preferenceChangeListener);
        // The clean_page item starts disabled when nothing is cached; clicking it later disables
        // it too.
        if(!ApiCacheManager.hasCachedData(this)){
        	Preference clearPagePreferece = findPreference("clean_page");
        	clearPagePreferece.setEnabled(false);
        }
        Preference packagePreference = findPreference("set_catch_path");
        packagePreference.setSummary(AppPrefs.getDownloadPath(this));
        // Field initializers run at construction, so initTask is already set here even though it
        // is declared below this method.
        new Thread(initTask).start();
	}
    private Runnable initTask = new CacheSizeTask(this);
	
	@Override
	protected Dialog onCreateDialog(int which) {
		AlertDialog.Builder dialog;
		
		switch(which) {
		case 2:
			dialog = new AlertDialog.Builder(this);
			dialog.setIcon(R.drawable.icon);
			dialog.setTitle(R.string.app_name);
			dialog.setMessage(R.string.no_need_update);
			dialog.setPositiveButton(R.string.dialog_ok, new DismissDialogListener(this));

			return dialog.create();
		case 3:
			// Dialog 3 needs update info; returning null when it is absent means no dialog is
			// created.
			if (AppPrefs.updateInfo == null) {
				return null;
			}
			
			dialog = new AlertDialog.Builder(this);
			dialog.setIcon(R.drawable.icon);
			dialog.setTitle(R.string.whether_update);
			dialog.setMessage(AppPrefs.updateInfo.versionName + "\n\n" + AppPrefs.updateInfo.description);
			dialog.setPositiveButton(R.string.yes, new UpdateDialogClickListener(this));
			dialog.setNegativeButton(R.string.no, new SettingUpdateDeclineListener(this));

			return dialog.create();
		case 7:
			dialog = new AlertDialog.Builder(this);
			dialog.setIcon(R.drawable.icon);
			dialog.setTitle(R.string.setting_open_external_player);
			dialog.setMessage(R.string.setting_open_external_player_message);
			dialog.setPositiveButton(R.string.dialog_ok, new CancelDialogListener(this));

			return dialog.create();
		default:
			return super.onCreateDialog(which);
		}
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(updateReceiver);
		// true keeps the pending message, so a replacement instance shows the dialog again in
		// onStart.
		dismissProgress(true);
        super.onDestroy();
	
		if (exitAppOnDestroy) {
			sendBroadcast(new Intent("com.sysato.kankanlite.intent.action.exit_app"));
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Returning true marks the click as handled. Unknown keys fall through to false, so
		// default preference handling still applies.
		boolean result = true;
		String key = preference.getKey();
		
		if ("clean_cache".equals(key)) {
			// Not cancelable, so the dialog stays up until dismissProgress is called.
			showProgress(R.string.clean_cache, false);
			ImageCache.clear(cacheCleanListener);
			UserDataDb.addTask(SettingActivity.this, 9, 5L);
		}
		else if ("clean_page".equals(key)) {
			ApiCacheManager.clearAll();
			preference.setEnabled(false);
			UserDataDb.addTask(SettingActivity.this, 9, 6L);
		}
		else if ("check_new".equals(key)) {
			checkingUpdate = true;
			// Unlike cache clearing, this dialog can be cancelled, and SettingCancelListener
			// receives the cancel.
			showProgress(R.string.update_data, true, new SettingCancelListener(this));
			UpdateHelper.checkUpdate(SettingActivity.this);
			UserDataDb.addTask(SettingActivity.this, 9, 3L);
		}
		else if ("more_recommendation".equals(key)) {
			Uri uri = Uri.parse("http://www.video-app.example/");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
	        startActivity(it);
	        UserDataDb.addTask(SettingActivity.this, 9, 2L);
		}
		else if ("setting_external_player".equals(key)) {
			// Dialog 7 is shown only when external playback is on. Both branches record a task
			// through UserDataDb and differ only in the last argument.
			if (AppPrefs.isExternalPlayer(SettingActivity.this)) {
				showDialog(7);
				UserDataDb.addTask(SettingActivity.this, 10, 0L);
			}
			else {
				UserDataDb.addTask(SettingActivity.this, 10, 1L);
			}
		}
		else if ("set_catch_path".equals(key)) {
			startActivity(new Intent(SettingActivity.this, FileExplorerActivity.class));
		}
		else {
			result = false;
		}
		
		return result;
	}

	@Override
	public void onStart() {
		super.onStart();
		showPendingProgress();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
