package com.sysato.kankan;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final MySysatoActivity activity;

    ToggleClickListener(final MySysatoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // The popup is always anchored to filterButton, whatever view was clicked.
        activity.onFilterPressed(activity.filterButton);
    }
}
