/*
 * Calls showNewFeedback(true) on MoreActivity; MoreHandler later calls showNewFeedback(false)
 * after a feedback update.
 */
package com.sysato.kankan;

import android.view.View;

class MoreRefreshClickListener implements View.OnClickListener {

    final MoreActivity activity;

    MoreRefreshClickListener(final MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.showNewFeedback(true);
    }
}
