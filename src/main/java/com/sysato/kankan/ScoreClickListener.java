/*
 * Sets the shared scoreCheckPending flag, shows a cancelable progress dialog and starts the task
 * that checks whether the current video is already scored.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankanlite.R;

class ScoreClickListener implements View.OnClickListener {
	final VideoDetailActivity activity;

	ScoreClickListener(VideoDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		VideoDetailActivity.scoreCheckPending = true;
		activity.showProgressDialog(R.string.get_score_info, true, activity.commentCancelListener);
		TaskFactory.newScoredCheckTask(activity, activity.video.id);
	}
	
}
