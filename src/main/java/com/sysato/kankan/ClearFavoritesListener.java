/*
 * A confirmation handler that closes the dialog, deletes every favorite through VideoDao, and
 * refreshes the activity's list.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

import com.sysato.kankan.util.VideoDao;

class ClearFavoritesListener implements DialogInterface.OnClickListener {

    final MySysatoActivity activity;

    ClearFavoritesListener(MySysatoActivity mySysatoActivity) {
        activity = mySysatoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Removes every favorite before refresh, so the reload shows the empty placeholder row.
        VideoDao.clearAllFavorites(activity);
        // Precondition: activity.adapter must already be set when the dialog is confirmed.
        activity.adapter.refresh();
    }

}
