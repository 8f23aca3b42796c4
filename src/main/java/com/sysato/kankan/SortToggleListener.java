/*
 * Flips the activity's hasDetail flag on each click and refreshes the list, so the sort bar swaps
 * its title text and button selection.
 */
package com.sysato.kankan;

import android.view.View;

class SortToggleListener implements View.OnClickListener {
    final PeopleDetailActivity activity;

    SortToggleListener(PeopleDetailActivity paramPeopleDetailActivity) {
        this.activity = paramPeopleDetailActivity;
    }

    public void onClick(View paramView) {
        activity.hasDetail = (!activity.hasDetail);
        activity.adapter.notifyDataSetChanged();
    }
}
