/*
 * Turns broadcasts about feedback and recommendation tasks into messages on MoreActivity's
 * handler, so the results are handled on the handler's thread. Each finished-task broadcast
 * becomes a success or a failure message, with the task id in arg1 and the parcelable result in
 * obj; MoreHandler reads obj only on success.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class MoreActionReceiver extends BroadcastReceiver {

    final MoreActivity activity;

    MoreActionReceiver(final MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        if ("com.sysato.kankanlite.intent.action.update_feedback".equals(action)) {
            activity.handler.sendEmptyMessage(MoreHandler.MSG_UPDATE_FEEDBACK);
        } else if ("com.sysato.kankanlite.intent.action.get_recommendation_finish".equals(action)) {
            Bundle bundle = intent.getExtras();
            // A broadcast with no extras is dropped, so no success or failure message is sent.
            if (bundle != null) {
                Message msg;
                // A missing success flag counts as failure.
                if (bundle.getBoolean("success", false)) {
                    msg = activity.handler.obtainMessage(MoreHandler.MSG_GET_RECOMMEND_SUCCESS);
                } else {
                    msg = activity.handler.obtainMessage(MoreHandler.MSG_GET_RECOMMEND_FAIL);
                }
                // arg1 is -1 when the broadcast has no task_id, and obj is null when the result
                // extra is absent.
                msg.arg1 = bundle.getInt("task_id", -1);
                msg.obj = bundle.getParcelable("recommendation_result");
                activity.handler.sendMessage(msg);
            }
        } else if ("com.sysato.kankanlite.intent.action.get_feedback_finish".equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Message msg;
                if (bundle.getBoolean("success", false)) {
                    msg = activity.handler.obtainMessage(MoreHandler.MSG_GET_FEEDBACK_SUCCESS);
                } else {
                    msg = activity.handler.obtainMessage(MoreHandler.MSG_GET_FEEDBACK_FAIL);
                }
                msg.arg1 = bundle.getInt("task_id", -1);
                msg.obj = bundle.getParcelable("feedback_result");
                activity.handler.sendMessage(msg);
            }
        }
    }
}
