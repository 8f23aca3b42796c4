/*
 * Listens to the fade animation built by WebProgressClient once a page reaches full progress. When
 * the fade starts, it runs the command URL last stored on the activity and calls onCommandHandled.
 * When it ends, it shows the web view and hides the progress bar and error view.
 */
package com.sysato.kankan;

import android.view.View;
import android.view.animation.Animation;

class WebFadeAnimationListener implements Animation.AnimationListener {
	final WebProgressClient progressClient;
	
	WebFadeAnimationListener(WebProgressClient progressClient) {
        this.progressClient = progressClient;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// commandUrl holds the last command URL recorded by WebPageClient, so that command runs a
		// second time here.
		progressClient.activity.handleCommand(progressClient.activity.commandUrl);
		progressClient.activity.onCommandHandled();
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		progressClient.activity.progressBar.setVisibility(View.GONE);
		progressClient.activity.webView.setVisibility(View.VISIBLE);
		progressClient.activity.errorView.setVisibility(View.GONE);
	}
}
