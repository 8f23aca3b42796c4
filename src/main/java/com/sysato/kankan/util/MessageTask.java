/*
 * Fetches messages newer than the last seen id, saves each one to UserDataDb and stores the
 * highest id in preferences, so the next run asks only for later ones. On success it sends
 * update_channel first, then get_message_finish with the result. On any exception or null list,
 * only a finish broadcast with success false is sent.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.MessageList;
import com.bravovio.task.LoadTask;
import com.bravovio.util.PreferenceUtils;

class MessageTask extends LoadTask {

	public MessageTask(Context context) {
		super(context);
	}

	@Override
	public void doTask() {
		try {
			KankanApi api = KankanApi.getInstance();
			int latestMessageId = PreferenceUtils.getInt(context, "last_message_id", 0);
			MessageList result = api.getMessages( latestMessageId);
			if (result != null && result.messages != null) {
				// Tracks the highest id seen. For example, a stored 10 with messages 11 and 14
				// ends at 14, which is then written back. Lower ids never reduce it.
				int newestMessageId = latestMessageId;
				for (MessageList.Message message : result.messages) {
					UserDataDb.saveMessage(context, message);
					if (message.id > newestMessageId) {
						newestMessageId = message.id;
					}
				}

				// Skips the preference write when nothing newer arrived.
				if (newestMessageId != latestMessageId) {
					PreferenceUtils.putInt(context, "last_message_id", newestMessageId);
				}

				Intent intent = new Intent(
						"com.sysato.kankanlite.intent.action.update_channel");
				context.sendBroadcast(intent);

				Intent finishIntent = new Intent(
						"com.sysato.kankanlite.intent.action.get_message_finish");
				Bundle extras = new Bundle();
				extras.putInt("task_id", taskId);
				extras.putBoolean("success", true);
				extras.putParcelable("message_result", result);
				finishIntent.putExtras(extras);
				context.sendBroadcast(finishIntent);

				return;

			}
		} catch (Exception ex) {
		}

		Intent finishIntent = new Intent(
				"com.sysato.kankanlite.intent.action.get_message_finish");
		Bundle extras = new Bundle();
		extras.putInt("task_id", taskId);
		extras.putBoolean("success", false);
		finishIntent.putExtras(extras);
		context.sendBroadcast(finishIntent);
	}
}
