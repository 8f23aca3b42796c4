/*
 * Closes the dialog, deletes the stored play history through VideoDao, then reloads and redraws
 * the activity's current list adapter so the change appears at once.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

import com.sysato.kankan.util.VideoDao;

class ClearRecordsListener implements DialogInterface.OnClickListener {

    final MySysatoActivity activity;

    ClearRecordsListener(MySysatoActivity mySysatoActivity) {
        activity = mySysatoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        VideoDao.clearPlayHistory(activity);
        activity.adapter.refresh();
    }
}
