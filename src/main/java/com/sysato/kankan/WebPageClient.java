package com.sysato.kankan;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sysato.kankanlite.R;
import com.bravovio.NetworkStatus;

class WebPageClient extends WebViewClient {
	final WebActivity activity;
	
	WebPageClient(WebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Hides the page and sets loadFailed. After that, WebProgressClient and onReceivedTitle keep
		// the error view showing and ignore the page title.
		activity.errorView.setVisibility(View.VISIBLE);
		activity.progressBar.setVisibility(View.GONE);
		activity.webView.setVisibility(View.GONE);
		activity.loadFailed = true;
		return;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// While offline, every navigation is consumed and a toast is shown, so nothing loads.
		if (!NetworkStatus.connected) {
			Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
			return true;
		}
		
		boolean shouldOverride = true;
		Uri uri = Uri.parse(url);
		// "truecolor-kankan" URLs are app commands. The URL is kept in commandUrl so
		// WebFadeAnimationListener can run it again. Results 0 to 2 consume the load; any other
		// result falls back to default handling.
		if (uri.getScheme().equals("truecolor-kankan")) {
			// special action
			activity.commandUrl = url;
			
			switch (activity.handleCommand(activity.commandUrl)) {
			case 0:
			case 1:
			case 2:
				// handled by the activity
				break;
				
			default:
				shouldOverride = super.shouldOverrideUrlLoading(view, url);
				break;
			}
			
		} else {
			// Ordinary pages become the retry target. requestUrl keeps only the first page seen.
			activity.pageUrl = url;
			if (activity.requestUrl == null) {
				activity.requestUrl = activity.pageUrl;
			}
			// web page
			shouldOverride = super.shouldOverrideUrlLoading(view, url);
		}
		
		return shouldOverride;
	}
}
