/*
 * Close button handler for PeopleDetailActivity. A click finishes the activity, which returns to
 * the screen below it on the back stack.
 */
package com.sysato.kankan;

import android.view.View;

class PeopleDetailCloseListener implements View.OnClickListener {
    final PeopleDetailActivity activity;

    PeopleDetailCloseListener(PeopleDetailActivity paramPeopleDetailActivity) {
        this.activity = paramPeopleDetailActivity;
    }

    /**
     * Closes the people detail screen; no state is saved here.
     */
    public void onClick(View paramView) {
        activity.finish();
    }
}
