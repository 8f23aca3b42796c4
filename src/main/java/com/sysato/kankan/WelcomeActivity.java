/*
 * Runs the splash sequence. onCreate stores any push url, posts a network check and a delayed
 * WelcomeJumpTask on uiHandler, and lays an AdContainerView over the welcome page when AdLoader
 * allows splash ads. finishWelcome picks the start tab from AppPrefs and forwards the push url.
 * The back key opens an exit dialog instead of leaving, and onDestroy drops every pending callback
 * so that no timeout fires on a dead activity.
 */
package com.sysato.kankan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.sysato.kankan.util.HomePageCache;
import com.sysato.kankan.util.UpdateHelper;
import com.sysato.kankanlite.R;
import com.bravovio.ad.AdContainerView;
import com.bravovio.ad.AdLoader;

/**
 * The splash screen the launcher starts: it shows the welcome page, starts the startup loading
 * when a network is up, asks for a splash ad where ads are on, and after the timeout (or after
 * the ad) opens the start tab.
 */
public class WelcomeActivity extends Activity {
	/**
	 * How long the welcome page stays when no ad arrives.
	 */
	private static final long WELCOME_TIMEOUT = 3000L;

	/**
	 * Created as the activity is built on the main thread, so posted tasks run on the UI thread.
	 */
	Handler uiHandler = new Handler();

	Runnable timeoutRunnable = new WelcomeJumpTask(this);

	WelcomePageView welcomeView;

	boolean adShown = false;

	/**
	 * Passed on to the start tab, which opens it; from a tapped push or from the splash ad.
	 */
	String pushMessageUrl;

	/**
	 * Set by the exit dialog, so a pending timeout no longer opens the start tab.
	 */
	boolean exitRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushMessageUrl = getIntent().getStringExtra("push_message_url");

		welcomeView = new WelcomePageView(this, this);
		setContentView(welcomeView);

		// The check is posted rather than run directly, so it runs only after onCreate returns.
		uiHandler.post(new WelcomeNetworkCheckTask(this));
		uiHandler.postDelayed(timeoutRunnable, WELCOME_TIMEOUT);
		if (AdLoader.isEnabled(this, AdLoader.TYPE_SPLASH)) {
			AdContainerView splashAd = new AdContainerView(this);
			splashAd.setListener(new WelcomeAdListener(this));
			// MATCH_PARENT makes the ad cover the whole welcome page.
			welcomeView.addView(splashAd, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			splashAd.load(AdLoader.TYPE_SPLASH);
		}
	}

	/**
	 * The update check (its result shows on the start tab), the ad switches, the pending usage
	 * records and the home page the first tab shows.
	 */
	void startLoading() {
		UpdateHelper.checkUpdate(this);
		UpdateHelper.loadLiteConfig(this);
		UpdateHelper.uploadPendingRecords(this);
		HomePageCache.getHomePage(this);
	}

	/**
	 * Opens the tab the settings name (1 Channels, else Home) and closes the splash.
	 */
	void finishWelcome() {
		// This guards against a second call, for example when both the timeout and the ad try to
		// move on, or after the user chose to exit.
		if (exitRequested || isFinishing()) {
			return;
		}
		// A start setting of 1 opens Channels; any other value, including an unset one, opens
		// Home.
		Intent intent = new Intent(this, AppPrefs.getStartActivity(this) == 1
				? ChannelsActivity.class : HomePageActivity.class);
		if (!TextUtils.isEmpty(pushMessageUrl)) {
			intent.putExtra("push_message_url", pushMessageUrl);
		}
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Id 0 is the only id that onCreateDialog builds the exit dialog for.
			showDialog(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != 0) {
			return super.onCreateDialog(id);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.confirm_exit);
		builder.setPositiveButton(R.string.dialog_ok, new WelcomeDialogOkListener(this));
		// A null listener means Cancel only dismisses the dialog, and the splash carries on.
		builder.setNegativeButton(R.string.dialog_cancel, null);
		return builder.create();
	}

	@Override
	protected void onDestroy() {
		// A null token removes every callback and message, including the pending timeoutRunnable.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
