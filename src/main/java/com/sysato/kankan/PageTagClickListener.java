/*
 * Click handler that reads the clicked view's tag as a decimal integer and loads that video in the
 * people detail activity.
 */
package com.sysato.kankan;

import android.view.View;

class PageTagClickListener implements View.OnClickListener {
    final PeopleDetailActivity activity;

    PageTagClickListener(PeopleDetailActivity paramPeopleDetailActivity) {
        this.activity = paramPeopleDetailActivity;
    }

    public void onClick(View paramView) {
        int i = Integer.parseInt(paramView.getTag()
                .toString());
        activity.loadVideo(i);
    }
}
