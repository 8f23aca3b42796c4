package com.sysato.kankan;

import android.view.View;

class WebRetryClickListener implements View.OnClickListener {
	final WebActivity activity;

	WebRetryClickListener(WebActivity webActivity) {
        this.activity = webActivity;
	}

	@Override
	public void onClick(View v) {
		// Reloads the last page URL recorded by WebPageClient, then swaps the error view for the
		// progress bar; the failure mark is cleared so the page can show once it loads.
		activity.loadFailed = false;
		activity.webView.loadUrl(activity.pageUrl);
		activity.errorView.setVisibility(View.GONE);
		activity.progressBar.setVisibility(View.VISIBLE);
	}
}
