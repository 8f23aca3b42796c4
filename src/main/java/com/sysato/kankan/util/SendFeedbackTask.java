/*
 * Sends one feedback entry through KankanApi and, only when the result has success set, broadcasts
 * the update_feedback action so listeners can refresh. A failure, a null result and any exception
 * all end silently with no broadcast.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.ServiceResultBase;
import com.bravovio.task.LoadTask;

class SendFeedbackTask extends LoadTask {

    Context context;
    int type;
    String message;
    String email;
    String qq;

    public SendFeedbackTask(Context c, int type, String message,
            String email, String qq) {
        context = c;
        this.type = type;
        this.message = message;
        this.email = email;
        this.qq = qq;
    }
    @Override
    public void execute() {
        try {
			ServiceResultBase result = KankanApi.getInstance().createFeedback(
					type, message, email, qq);
			// A result whose success is false counts as a failure, the same as null.
			if (result != null && result.success) {
				Intent i = new Intent("com.sysato.kankanlite.intent.action.update_feedback");
				context.sendBroadcast(i);
			}
        } catch (final Exception e) {
        }        
    }
}
