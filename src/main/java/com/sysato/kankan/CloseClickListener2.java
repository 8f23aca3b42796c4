package com.sysato.kankan;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
    final PeopleDetailActivity activity;

    CloseClickListener2(PeopleDetailActivity paramPeopleDetailActivity) {
        this.activity = paramPeopleDetailActivity;
    }

    /**
     * Closes the people detail screen; no state is saved here.
     */
    public void onClick(View paramView) {
        activity.finish();
    }
}
