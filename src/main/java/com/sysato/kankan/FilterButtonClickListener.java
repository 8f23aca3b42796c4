/*
 * Click handler that forwards taps on the filter control to MySysatoActivity.onFilterPressed. It
 * keeps no state of its own beyond the activity.
 */
package com.sysato.kankan;

import android.view.View;

class FilterButtonClickListener implements View.OnClickListener {

    final MySysatoActivity activity;

    FilterButtonClickListener(final MySysatoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // The popup is always anchored to filterButton, whatever view was clicked.
        activity.onFilterPressed(activity.filterButton);
    }
}
