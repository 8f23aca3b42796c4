/*
 * Submits a score for one video and reports the server's reply through TaskFactory's set-score
 * broadcast. A null reply or any exception sends a null payload.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.SetScoreResult;
import com.bravovio.task.LoadTask;

class SetScoreTask extends LoadTask {

	int videoId;
	int score;

	public SetScoreTask(Context context, int videoId, int score) {
		super(context);
		this.videoId = videoId;
		this.score = score;
	}

	@Override
	public void doTask() {
		try {
			SetScoreResult result = KankanApi.getInstance().setVideoScore(
					videoId, score);
			if (result != null) {
				TaskFactory.sendSetScoreBroadcast(context, taskId, result);
				return;
			}
		} catch (Exception ex) {
		}

		TaskFactory.sendSetScoreBroadcast(context, taskId, null);
	}
}
