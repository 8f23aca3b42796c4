/*
 * Handles taps on the entries of the filter popup in MySysatoActivity. It closes the popup, makes
 * the tapped view the only selected filter view, and re-filters the adapter based on the view's
 * id.
 */
package com.sysato.kankan;

import android.view.View;

class FilterClickListener implements View.OnClickListener {

    final MySysatoActivity activity;

    FilterClickListener(final MySysatoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // The popup closes on every tap, even when no adapter exists or the same filter is tapped
        // again.
        activity.filterPopup.dismiss();

        if (activity.adapter != null) {
            // Tapping the already selected filter does nothing. An id outside -1..-6 still changes
            // the selection but leaves the filter unchanged.
            if (activity.selectedFilterView != view) {
                if (activity.selectedFilterView != null) {
                    activity.selectedFilterView.setSelected(false);
                }
                activity.selectedFilterView = view;
                activity.selectedFilterView.setSelected(true);

                // Filter views carry ids -1..-6, mapped to filters -1..4
                switch (view.getId()) {
                case -1:
                    activity.adapter.setFilter(-1, null);
                    break;
                case -2:
                    activity.adapter.setFilter(0, null);
                    break;
                case -3:
                    activity.adapter.setFilter(1, null);
                    break;
                case -4:
                    activity.adapter.setFilter(2, null);
                    break;
                case -5:
                    activity.adapter.setFilter(3, null);
                    break;
                case -6:
                    activity.adapter.setFilter(4, null);
                    break;
                }
            }
        }
    }
}
