/*
 * Confirm button of MySysatoActivity's mark-as-read dialog. It marks messages read in UserDataDb,
 * redraws the list and the message badge, then broadcasts the update_channel action.
 */
package com.sysato.kankan;

import android.content.DialogInterface;
import android.content.Intent;

import com.sysato.kankan.util.UserDataDb;

class MarkMessagesReadListener implements DialogInterface.OnClickListener {

    final MySysatoActivity activity;

    MarkMessagesReadListener(MySysatoActivity mySysatoActivity) {
        activity = mySysatoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Mark messages read before refreshing, so the list and badge show the new state. The
        // broadcast goes out last.
        UserDataDb.markMessagesRead(activity);
        activity.adapter.refresh();
        activity.updateMessageBadge();

        // The broadcast is matched by this action string, so only receivers registered for this
        // exact action see it.
        Intent intent = new Intent("com.sysato.kankanlite.intent.action.update_channel");
        activity.sendBroadcast(intent);
    }
}
