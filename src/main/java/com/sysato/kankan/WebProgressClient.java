package com.sysato.kankan;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient {
	final WebActivity activity;
	
	WebProgressClient(WebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Shows the page at full progress unless an error already set loadFailed. Once it is set,
		// every later progress update forces the error view back.
		if (newProgress >= 100 && !activity.loadFailed) {
			activity.progressBar.setVisibility(View.GONE);
			activity.errorView.setVisibility(View.GONE);
			activity.webView.setVisibility(View.VISIBLE);
			
			// 渐隐效果
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f); 
	        alphaAnimation.setDuration(500); 
	        alphaAnimation.setAnimationListener(new WebFadeAnimationListener(this)); 
		} else if (activity.loadFailed) {
			activity.progressBar.setVisibility(View.GONE);
			activity.webView.setVisibility(View.GONE);
			activity.errorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// The title is taken from the page only while no load error has occurred.
		if (!activity.loadFailed) {
			activity.titleView.setText(title);
		}
	}
}
