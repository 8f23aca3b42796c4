package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.ServiceResultBase;
import com.bravovio.task.LoadTask;

class UpdateFeedbackTask extends LoadTask {

    Context context;
    int versionCode;
    String versionName;
    String updateUrl;
    String updateInfo;

    public UpdateFeedbackTask(Context c, int newCode, String newName,
            String url, String feedback) {
        context = c;
        versionCode = newCode;
        versionName = newName;
        updateUrl = url;
        updateInfo = feedback;
    }
    @Override
    public void execute() {
        try {
			ServiceResultBase result = KankanApi.getInstance().createFeedback(
					versionCode, versionName, updateUrl, updateInfo);
			if (result != null && result.success) {
				Intent i = new Intent("com.sysato.kankanlite.intent.action.update_feedback");
				context.sendBroadcast(i);
			}
        } catch (final Exception e) {
        }        
    }
}
