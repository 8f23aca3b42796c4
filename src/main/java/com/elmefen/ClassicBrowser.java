/*
 * Builds a dialog around a transparent, JavaScript-enabled WebView, adding an optional
 * tap-catching layer, an AD label at bottom left and a close glyph at top right. Loading html or a
 * url also shows the dialog at once, records it in the static fields and tells the create
 * listener. The first finished page fires onAdLoadCompleted and, when autodismiss is positive,
 * schedules the dismissal; every dismissal cancels pending timers and notifies both listeners.
 */
package com.elmefen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmefen.CommonXMLHandler.AdRoot;
import com.elmefen.AdControl.OnPMAdListener;

import java.util.concurrent.atomic.AtomicBoolean;

/*
* Shows an ad's page in a dialog of its own, with a close button; tells its
* listener when the page has loaded and when the dialog is closed. The banner's
* autodismiss closes it that many seconds after loading.
*/
public class ClassicBrowser {
	/**
	 * Static and shared by every instance; show sets both, and nothing in this class resets them.
	 */
	public static Dialog currentDialog;
	public static AtomicBoolean isShown = new AtomicBoolean(false);

	protected final Dialog dialog;
	protected final WebView webView;
	private final TextView closeButton;
	private final TextView logoView;
	private final AdRoot adRoot;
	private final OnDialogCreateListener onDialogCreateListener;
	/**
	 * Bound to the looper of the thread that constructs the browser, which must have one; the
	 * autodismiss timer runs there.
	 */
	private final Handler handler = new Handler();
	private OnPMAdListener onPMAdListener;
	/**
	 * Guards onLoaded, because onPageFinished can fire more than once for one ad, e.g. on
	 * redirects.
	 */
	private boolean loaded;

	public ClassicBrowser(Context context, Commons.Language language, AdRoot adRoot,
			OnDialogCreateListener onDialogCreateListener) {
		this(context, language, adRoot, null, onDialogCreateListener, android.R.style.Theme_Dialog);
	}

	public ClassicBrowser(Context context, Commons.Language language, AdRoot adRoot,
			View.OnClickListener listener, OnDialogCreateListener onDialogCreateListener) {
		this(context, language, adRoot, listener, onDialogCreateListener, android.R.style.Theme_Dialog);
	}

	// a click listener takes every tap on the page, which is then not interactive
	protected ClassicBrowser(Context context, Commons.Language language, AdRoot adRoot,
			View.OnClickListener listener, OnDialogCreateListener onDialogCreateListener, int theme) {
		this.adRoot = adRoot;
		this.onDialogCreateListener = onDialogCreateListener;
		dialog = new Dialog(context, theme);
		// Requested before setContentView, which a window feature must precede.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout frame = new FrameLayout(context);
		webView = new WebView(context);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setJavaScriptEnabled(true);
		// The subclass keeps CustomWebViewClient's handling by calling super first, then adds the
		// load notice.
		webView.setWebViewClient(new CustomWebViewClient(context, language, adRoot, onDialogCreateListener) {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				onLoaded();
			}
		});
		// Children stack in the order added: page, then the optional layer, then label and close
		// button on top, so the close button still gets taps when a layer covers the page.
		frame.addView(webView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		if (listener != null) {
			View layer = new View(context);
			layer.setOnClickListener(listener);
			frame.addView(layer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}
		logoView = new TextView(context);
		logoView.setText("AD");
		logoView.setTextColor(Color.WHITE);
		frame.addView(logoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM));
		closeButton = new TextView(context);
		closeButton.setText("\u00d7");
		closeButton.setTextSize(24);
		closeButton.setTextColor(Color.WHITE);
		closeButton.setPadding(16, 0, 16, 0);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing fires the dismiss listener below, which does all the cleanup.
				dialog.dismiss();
			}
		});
		frame.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
		dialog.setContentView(frame);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Drops a pending autodismiss so it cannot fire on a closed dialog; a null token
				// clears every callback on this handler.
				handler.removeCallbacksAndMessages(null);
				if (ClassicBrowser.this.onDialogCreateListener != null) {
					ClassicBrowser.this.onDialogCreateListener.onDialogDismiss(dialog);
				}
				if (onPMAdListener != null) {
					onPMAdListener.onBrowserClosed();
				}
			}
		});
	}

	public void setCloseButtonVisibility(int visibility) {
		closeButton.setVisibility(visibility);
	}

	public void setImageLogoVisibility(int visibility) {
		logoView.setVisibility(visibility);
	}

	/**
	 * Set it before loading; a listener set after the first finished page never receives
	 * onAdLoadCompleted.
	 */
	public void setOnPMAdListener(OnPMAdListener listener) {
		onPMAdListener = listener;
	}

	public void loadDataWithBaseURL(String baseUrl, String html) {
		webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
		// Shown as soon as loading starts, so the dialog appears before the page finishes and
		// onLoaded comes later.
		show();
	}

	public void loadDataWithBaseURL(String html) {
		// With a null base url the WebView uses about:blank, so relative links in the html do not
		// resolve.
		loadDataWithBaseURL(null, html);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
		show();
	}

	// the static fields of the browser's own kind
	protected void setCurrentDialog(Dialog dialog) {
		currentDialog = dialog;
		isShown.set(true);
	}

	private void show() {
		// A Dialog needs an Activity context here; otherwise the platform throws
		// BadTokenException.
		dialog.show();
		setCurrentDialog(dialog);
		if (onDialogCreateListener != null) {
			// Called after show, so the listener gets a dialog already on screen.
			onDialogCreateListener.onDialogCreateCompleted(dialog);
		}
	}

	private void onLoaded() {
		if (loaded) {
			return;
		}
		loaded = true;
		if (onPMAdListener != null) {
			onPMAdListener.onAdLoadCompleted();
		}
		// autodismiss is in seconds: 5 schedules the dismissal 5000 ms after the first finished
		// page, while 0 or less keeps the dialog open until it is closed.
		if (adRoot.banner.autodismiss > 0) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			}, adRoot.banner.autodismiss * 1000L);
		}
	}
}
