/*
 * Runs on the search screen's thread and turns codes from the receiver and the click listeners
 * into UI work. Codes 1 and 2 refresh the results after success or failure. Code 3 puts obj into
 * the search box, 4 reloads the history, 7 stores new hot words and redraws, and 8 swaps the
 * loading view for the error view.
 */
package com.sysato.kankan;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sysato.kankan.service.types.SearchWords;

class SearchHandler extends Handler {
	final VideoSearchActivity activity;

	SearchHandler(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // SearchReceiver sends 1 for a successful cache load and 2 for a failed one, so the
            // flag passed here means success.
            activity.updateResults(true);
            break;
        case 2:
            activity.updateResults(false);
            break;
        case 3:
            String text = (String) msg.obj;
            if(text == null) {
                text = "";
            }
            activity.searchText.setText(text);
            break;
        case 4:
            // requestLayout follows loadHistory so the tips view is measured again with its new
            // content.
            activity.loadHistory();
            activity.tipsView.requestLayout();
            break;
        case 7:
            SearchWords words = (SearchWords) msg.obj;
            // A reply without words keeps the previous hotWords.
            if(words != null && words.words != null) {
                VideoSearchActivity.hotWords = words.words;
                activity.updateViews();
            }
            break;
        case 8:
            activity.loadFailed = true;
            activity.loadingView.setVisibility(View.GONE);
            activity.errorView.setVisibility(View.VISIBLE);
            break;
        }
    }
}
