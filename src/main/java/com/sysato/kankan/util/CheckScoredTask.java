/*
 * Asks KankanApi whether one video has been scored and reports the answer in a check_scored_finish
 * broadcast tagged with the inherited taskId. When the call throws, the same broadcast goes out
 * with success and scored both false.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.KankanApi;
import com.bravovio.task.LoadTask;

class CheckScoredTask extends LoadTask {

	int videoId;

	public CheckScoredTask(Context context, int videoId) {
		super(context);
		this.videoId = videoId;
	}

	@Override
	public void execute() {
		try {
			// This call runs on the thread that invokes execute. A throw skips the success
			// broadcast and goes straight to the catch block.
			boolean scored = KankanApi.getInstance().isVideoScored(videoId);
			Intent intent=new Intent("com.sysato.kankanlite.intent.action.check_scored_finish");
			Bundle bundle = new Bundle();
			bundle.putInt("task_id", taskId);
			bundle.putBoolean("success", true);
			bundle.putBoolean("scored", scored);
			intent.putExtras(bundle);
			context.sendBroadcast(intent);

		} catch (Exception e) {
			Intent intent = new Intent("com.sysato.kankanlite.intent.action.check_scored_finish");
			Bundle bundle = new Bundle();
			bundle.putInt("task_id", taskId);
			bundle.putBoolean("success", false);
			bundle.putBoolean("scored", false);
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		}

	}

}
