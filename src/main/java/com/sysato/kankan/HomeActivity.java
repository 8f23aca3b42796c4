/*
 * Base for the home screen's tab activities. It registers one receiver for network-change and
 * channel-update broadcasts, applies the saved orientation, and may show a forced-update or
 * mobile-data dialog at startup. Back always asks for exit confirmation. dialogShown is shared
 * with the receiver, which skips the network notice while it is set. Subclasses call setupTabs
 * with their tab's view id to wire the tab bar and badge.
 */
package com.sysato.kankan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.UserDataDb;
import com.sysato.kankan.util.VideoDao;
import com.sysato.kankanlite.R;
import com.bravovio.NetworkStatus;

public abstract class HomeActivity extends BaseLoadingActivity {
	/**
	 * Set in onStart and cleared in onStop only while it still points at this activity. That way
	 * an older instance stopping does not clear a newer one already started.
	 */
	private static HomeActivity sInstance = null;
	
	/**
	 * Returns null when no home activity is between onStart and onStop.
	 */
	public static HomeActivity getInstance() {
		return sInstance;
	}
	
	/**
	 * View id of the selected tab, as passed to setupTabs.
	 */
	int currentTab;
	/**
	 * When set, onDestroy sends the exit_app broadcast after teardown.
	 */
	boolean shouldBroadcastExit = false;
	/**
	 * Set each time this class shows a dialog; the network receiver checks it before showing
	 * dialog 6.
	 */
	boolean dialogShown = false;
	
	private TextView mySysatoNumView;
	/**
	 * Does nothing until setupTabs has looked up the badge view.
	 */
	private void updateMySysatoBadge() {
		if (mySysatoNumView != null) {
			// 徽标显示两项计数之和
			int unreadCount = UserDataDb.countUnreadMessages(this);
			int pinnedCount = VideoDao.countPendingFavorites(this);
			
			int count = unreadCount + pinnedCount;
			
			// A zero total hides the badge rather than showing 0.
			if (count > 0) {
				mySysatoNumView.setVisibility(View.VISIBLE);
				mySysatoNumView.setText(Integer.toString(count));
			} else {
				mySysatoNumView.setVisibility(View.GONE);
			}
		}
	}
	
	// 供广播接收器刷新徽标
	static void refreshMySysatoBadge(HomeActivity activity) {
		activity.updateMySysatoBadge();
	}
	
	/**
	 * Created by the field initializer, so it exists before onCreate registers it; onDestroy
	 * unregisters it.
	 */
	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);
	
	private void updateOrientation() {
		// Preference 1 forces landscape and 2 forces portrait; any other value leaves orientation
		// to the system.
		int orientation = AppPrefs.getScreenOrientation(this);
		
		if (orientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Kankan.exitRequested = true;
        
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction("com.sysato.kankanlite.intent.action.notify_network_change");
        homeFilter.addAction("com.sysato.kankanlite.intent.action.update_channel");
        registerReceiver(networkReceiver, homeFilter);
        
        updateOrientation();
        
        // A first run clears firstRun in memory and in stored prefs, along with versionChanged.
        // Otherwise only versionChanged is cleared, so neither in-memory flag stays set after
        // this.
        if (AppPrefs.firstRun) {
        	AppPrefs.firstRun = false;
        	AppPrefs.setFirstRun(this, false);
        	AppPrefs.versionChanged = false;
        } else if (AppPrefs.versionChanged) {
        	AppPrefs.versionChanged = false;
        }

        // A forced update wins. The network prompt only shows on a non-wifi connection with the
        // notice enabled and networkNoticeSeen unset, so at most one dialog appears at startup.
        if (AppPrefs.forceUpdate) {
        	dialogShown = true;
        	showDialog(3);
        	// Cleared after showing, so a later creation does not repeat the update prompt.
        	AppPrefs.forceUpdate = false;
        } else if (NetworkStatus.isConnected && !NetworkStatus.isWifi
        		&& AppPrefs.isNotifyNetwork(this) && !AppPrefs.networkNoticeSeen) {
        	dialogShown = true;
        	showDialog(6);
        } 
        
        // A push_message_url extra starts an info request. If the key is absent, getString returns
        // null and null is passed on.
        if (getIntent() != null) {
            Bundle data = getIntent().getExtras();
            if (data != null) {
                String url = data.getString("push_message_url");
                startInfoRequest(url);
            }
        }
	}
	
	/**
	 * A tapped push message while a tab is running opens its link here, as push_message_url does
	 * at creation.
	 */
	void handlePushMessage(String url) {
		startInfoRequest(url);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Applied again on every resume, so a changed orientation preference takes effect on
		// return.
		updateOrientation();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private View.OnClickListener tabClickListener = new HomeTabClickListener(this);
	
	private DialogInterface.OnCancelListener dialogCancelListener = new NetworkNoticeCancelListener(this);
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder;
		switch (id) {
		case 0: // 退出确认
			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setCancelable(false);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.confirm_exit);
			builder.setPositiveButton(getText(R.string.dialog_ok), new HomeExitConfirmListener(this));

			builder.setNegativeButton(getText(R.string.dialog_cancel), new HomeExitDismissListener(this));

			dialog = builder.create();
			break;
		case 1: // 有下载任务时的退出确认
            builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.icon);
            builder.setCancelable(false);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.confirm_exit_has_download);
            builder.setPositiveButton(getText(R.string.dialog_ok), new HomeExitConfirmListener(this));

            builder.setNegativeButton(getText(R.string.dialog_cancel), new HomeExitDismissListener(this));

            dialog = builder.create();
            break;
		case 3: { // 更新提示
			// Without update info there is nothing to show, and null is returned.
			if (AppPrefs.updateInfo == null) {
				dialog = null;
			} else {
				builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.icon);
				builder.setCancelable(false);
				builder.setTitle(R.string.whether_update);
				builder.setMessage(AppPrefs.updateInfo.versionName + "\n\n"
						+ AppPrefs.updateInfo.description);
				builder.setPositiveButton(R.string.yes,new UpdateDialogListener(this));
				builder.setNegativeButton(R.string.no,new HomeUpdateDeclineListener(this));
				dialog = builder.create();
			}
			break;
		}
		case 6: // 网络提示
			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.app_name);
			builder.setOnCancelListener(dialogCancelListener);
			// The message is picked when the dialog is built: connected on mobile data shows
			// notify_3g, otherwise notify_2g.
			if(NetworkStatus.isConnected  && !NetworkStatus.isWifi){
				builder.setMessage(R.string.notify_3g);
			}else{
				builder.setMessage(R.string.notify_2g);
			}

			builder.setPositiveButton(getText(R.string.notify_know), new NetworkNoticeOkListener(this));

			builder.setNegativeButton(getText(R.string.no_notify_any_more), new NetworkNoticeOffListener(this));
			dialog = builder.create();
			break;
			
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	/**
	 * Must run after the layout holding these ids is set, or findViewById returns null and the
	 * setOnClickListener calls throw.
	 */
	protected void setupTabs(int tabAction) {
        currentTab = tabAction;
        TextView home = (TextView)findViewById(R.id.home_page);
        home.setOnClickListener(tabClickListener);
        
        TextView channels = (TextView)findViewById(R.id.channels);
        channels.setOnClickListener(tabClickListener);
        
        TextView mySysato = (TextView)findViewById(R.id.my_sysato);
        mySysato.setOnClickListener(tabClickListener);
               
        // Must be assigned before updateMySysatoBadge below, or the badge stays unset.
        mySysatoNumView = (TextView)findViewById(R.id.my_sysato_num);
        
        TextView search = (TextView)findViewById(R.id.search);
        search.setOnClickListener(tabClickListener);
        
        
        TextView more = (TextView)findViewById(R.id.more);
        more.setOnClickListener(tabClickListener);
        
        updateMySysatoBadge();
        
        // tabAction doubles as a view id. A value with no matching view leaves no tab selected.
        TextView currentTabView = (TextView)findViewById(tabAction);
        if (currentTabView != null) {
        	currentTabView.setSelected(true);
		}
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    return true;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only Back key-down is intercepted and consumed: dialog 1 when a download worker is
		// active, dialog 0 otherwise. Every other key and action goes to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				if (DownloadManager.hasActiveWorker()) {
		            // 正在下载
		            dialogShown = true;
		            showDialog(1);
					return true;
				} else {
					dialogShown = true;
					showDialog(0);
					return true;
				}
			}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		// Dialogs are dismissed and the receiver is unregistered before super.onDestroy. The exit
		// broadcast follows it.
		dismissDialog(true);
		unregisterReceiver(networkReceiver);
		super.onDestroy();
		
		if (shouldBroadcastExit) {
	        Intent finishIntent = new Intent("com.sysato.kankanlite.intent.action.exit_app");
	        sendBroadcast(finishIntent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		sInstance = this;
		restoreDialog();
	}

	@Override
	protected void onStop() {
		if (sInstance == this) {
			sInstance = null;
		}
		dismissDialog(true);
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 15 finishes this activity when the launched activity returns RESULT_OK. Any
		// other result or code is ignored.
		case 15:
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
			
		default:
			break;
		}
	}
}
