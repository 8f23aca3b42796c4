/*
 * Activity base that sends an id to UriRouter and shows a progress dialog while the request runs.
 * The dialog is kept across stop and start, and a broadcast receiver is registered for the
 * activity's lifetime. startInfoRequest and requestInfo both record the id in pendingId and choose
 * a dialog message from the router's result code. dismissDialog(true) hides the dialog but keeps
 * it and its message id, so onStart can show it again through restoreDialog. dismissDialog(false)
 * forgets the dialog entirely.
 */
package com.sysato.kankan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.sysato.kankanlite.R;
import com.sysato.kankan.util.UriRouter;
import com.bravovio.ad.AdEventListener;
import com.bravovio.lifecycle.LifecycleTracker;

/**
 * Base for screens that resolve an id through UriRouter and show their own progress dialog while
 * the request runs.
 */
public abstract class BaseLoadingActivity extends Activity {
	private static final String TAG = BaseLoadingActivity.class.getCanonicalName();

	/**
	 * Cancel listener passed in when the dialog was first created. It stays unchanged when an
	 * existing dialog is reused.
	 */
	DialogInterface.OnCancelListener dismissListener = null;

	private boolean cancelable = false;

	/**
	 * String resource id of the dialog being shown, or -1 when no dialog should come back in
	 * onStart.
	 */
	int dialogMessageId = -1;

	/**
	 * Id of the request in flight. startInfoRequest uses it to ignore a repeat of the same id.
	 */
	String pendingId;

	ProgressDialog progressDialog;

	private BroadcastReceiver receiver = new VideoInfoReceiver(this);

	protected AdEventListener adEventListener = new AdEventAdapter(this);

	private DialogInterface.OnCancelListener requestCancelListener = new CancelListener(this);
	private DialogInterface.OnCancelListener dialogCancelListener = new DialogCancelListener(this);

	/**
	 * Returns the router's result code, or -1 when the id is empty or equals pendingId. For
	 * example, calling twice with the same id while code 1 is pending shows the dialog once and
	 * returns -1 the second time.
	 */
	public int startInfoRequest(String id) {
		int result = -1;
		if (!TextUtils.isEmpty(id) && !id.equals(pendingId)) {
			pendingId = id;
			result = UriRouter.handleUriString(this, id);
			switch(result) {
			case 0:
				// Code 0 clears pendingId, so the same id can be requested again.
				pendingId = null;
				break;
			case 1:
				showProgressDialog(R.string.get_video_info, true, requestCancelListener);
				break;
			case 2:
				showProgressDialog(R.string.get_people_detail, true, requestCancelListener);
				break;
			default:
				break;
			}
		}
		return result;
	}

	/**
	 * Shows the saved dialog again after onStop hid it with its state kept. No cancel listener is
	 * passed, because the reused dialog keeps its original one.
	 */
	public void restoreDialog() {
		if (dialogMessageId >= 0) {
			showProgressDialog(dialogMessageId, cancelable, null);
		}
	}

	public void showProgressDialog(int msgId, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		dialogMessageId = msgId;
		this.cancelable = cancelable;
		// A new dialog takes the cancelable flag and the listener now. An existing dialog only
		// gets its message replaced.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIcon(R.drawable.icon);
			progressDialog.setTitle(R.string.app_name);
			progressDialog.setMessage(getString(msgId));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(cancelable);
			dismissListener = cancelListener;
			progressDialog.setOnCancelListener(dialogCancelListener);
		} else {
			progressDialog.setMessage(getString(msgId));
		}
		progressDialog.show();
	}

	protected void unregisterSafely(BroadcastReceiver receiver) {
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {/* receiver not registered */}
	}

	/**
	 * With saveState false, the reference and the message id are cleared, so restoreDialog shows
	 * nothing later. dismiss can throw IllegalArgumentException once the dialog's window is
	 * detached, and that exception is ignored.
	 */
	public void dismissDialog(boolean saveState) {
		if (progressDialog != null) {
			Dialog tmpDialog = progressDialog;
			if (!saveState) {
				progressDialog = null;
				dialogMessageId = -1;
			}
			try {
				tmpDialog.dismiss();
			} catch (IllegalArgumentException e) {}
		}
	}

	public void dismissLoading() {
		dismissDialog(false);
	}

	/**
	 * Works like startInfoRequest but has no duplicate check and returns nothing, so it re-sends
	 * an id that is already pending.
	 */
	public void requestInfo(String id) {
		if (!TextUtils.isEmpty(id)) {
			pendingId = id;
			int result = UriRouter.handleUriString(this, id);
			switch(result) {
			case 0:
				pendingId = null;
				break;
			case 1:
				showProgressDialog(R.string.get_video_info, true, requestCancelListener);
				break;
			case 2:
				showProgressDialog(R.string.get_people_detail, true, requestCancelListener);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Kankan.exitRequested = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sysato.kankanlite.intent.action.get_video_info");
		filter.addAction("com.sysato.kankanlite.intent.action.get_detail_people");
		// Registered here and unregistered in onDestroy, so the receiver covers the whole lifetime
		// of the activity.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null)
			dismissDialog(true);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		LifecycleTracker.onActivityPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LifecycleTracker.onActivityResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		restoreDialog();
	}

	@Override
	protected void onStop() {
		// Keeps the dialog state so that onStart can restore it.
		dismissDialog(true);
		super.onStop();
	}
}
