/*
 * Hosts a WebView that loads the url from the intent when NetworkStatus reports a connection, and
 * otherwise shows a toast and the error view without trying to load. The retry and back listeners
 * hold this activity and call back into it. handleCommand hands links to the inherited
 * startInfoRequest, and onCommandHandled clears commandUrl once a command is done.
 */
package com.sysato.kankan;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysato.kankanlite.R;
import com.bravovio.NetworkStatus;

/**
 * The in-app browser for the page in the "show_web" extra. WebPageClient and WebProgressClient
 * switch between the page, its progress and the error view; truecolor-kankan links in the pages
 * are app commands and go through UriRouter like any other link.
 */
public class WebActivity extends BaseLoadingActivity {

	WebView webView;
	View progressBar;
	View errorView;
	TextView titleView;

	/**
	 * Set when the page failed to load; the error view then stays until a retry.
	 */
	boolean loadFailed;

	/**
	 * The last truecolor-kankan link the page opened.
	 */
	String commandUrl;

	/**
	 * The last page asked for, which a retry loads again.
	 */
	String pageUrl;

	/**
	 * The first page shown.
	 */
	String requestUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		titleView = (TextView) findViewById(R.id.title);
		progressBar = findViewById(R.id.progress);
		errorView = findViewById(R.id.loading_error);
		// The retry listener and the back listener get this activity, so their clicks act on its
		// fields and views.
		errorView.findViewById(R.id.loading_error_btn).setOnClickListener(new WebRetryClickListener(this));
		findViewById(R.id.btn_return).setOnClickListener(new WebBackClickListener(this));

		webView = (WebView) findViewById(R.id.web_view);
		// JavaScript is on so that the pages' own scripts run inside the view.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebPageClient(this));
		webView.setWebChromeClient(new WebProgressClient(this));

		// Both fields start at the same url; requestUrl keeps the first page while pageUrl follows
		// later loads.
		pageUrl = getIntent().getStringExtra("show_web");
		requestUrl = pageUrl;
		// When offline, nothing is loaded: the spinner is hidden and the error view with its retry
		// button takes its place.
		if (NetworkStatus.connected) {
			webView.loadUrl(pageUrl);
		} else {
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens an app link; returns UriRouter's result (0 done, 1 and 2 loading) or -1 when the link
	 * is empty or already loading.
	 */
	int handleCommand(String url) {
		// The result of the inherited request method comes back unchanged.
		return startInfoRequest(url);
	}

	void onCommandHandled() {
		commandUrl = null;
	}

	/**
	 * The title bar's back button: leaves the browser.
	 */
	void closeBrowser() {
		finish();
	}
}
