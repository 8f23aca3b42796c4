/*
 * Converts the chosen row into a score of 5 minus its index (row 0 gives 5, row 4 gives 1). It
 * then starts the task that sets that score for the current video and dismisses the dialog.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

import com.sysato.kankan.util.TaskFactory;

class ScoreOptionClickListener implements DialogInterface.OnClickListener {
	final VideoDetailActivity activity;
	ScoreOptionClickListener(VideoDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// options are listed from the highest score down
		TaskFactory.newSetScoreTask(activity, activity.video.id, 5 - which);
		dialog.dismiss();
	}
	
}
