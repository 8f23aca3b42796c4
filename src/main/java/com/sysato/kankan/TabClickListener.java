/*
 * Maps the four tab buttons in MySysatoActivity to tab numbers 0 to 3 and calls switchTab only
 * when the tapped tab is not already current, so tapping the current tab again does nothing.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankanlite.R;

class TabClickListener implements View.OnClickListener {

    final MySysatoActivity activity;

    TabClickListener(final MySysatoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // Views with any other id are ignored.
        switch (view.getId()) {
        case R.id.history:
            if (MySysatoActivity.currentTab2 != 0) {
                activity.switchTab(0);
            }
            break;
        case R.id.favorite:
            if (MySysatoActivity.currentTab2 != 1) {
                activity.switchTab(1);
            }
            break;
        case R.id.download:
            if (MySysatoActivity.currentTab2 != 2) {
                activity.switchTab(2);
            }
            break;
        case R.id.message:
            if (MySysatoActivity.currentTab2 != 3) {
                activity.switchTab(3);
            }
            break;
        }
    }
}
