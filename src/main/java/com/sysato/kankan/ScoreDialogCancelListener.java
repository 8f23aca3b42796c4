/*
 * Cancel handler that clears the shared scoreCheckPending flag, so VideoDetailHandler ignores any
 * score-check reply that arrives afterwards.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class ScoreDialogCancelListener implements DialogInterface.OnCancelListener {
	final VideoDetailActivity activity;
	ScoreDialogCancelListener(VideoDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		VideoDetailActivity.scoreCheckPending = false;
	}
	
}
