/*
 * Closes the dialog, clears every download through DownloadManager, then reloads and redraws the
 * activity's current list adapter so its rows show the cleared state.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

import com.sysato.kankan.util.DownloadManager;

class ClearDownloadsListener implements DialogInterface.OnClickListener {

    final MySysatoActivity activity;

    ClearDownloadsListener(MySysatoActivity mySysatoActivity) {
        activity = mySysatoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DownloadManager.clearAll(activity, true);
        activity.adapter.refresh();
    }

}
