/*
 * Flower button handler on PeopleDetailActivity. It shows a loading dialog and starts the send
 * through PeopleCache.sendFlower; the dialog is not closed here.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.PeopleCache;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankanlite.R;

class SendFlowerClickListener implements View.OnClickListener {
    final PeopleDetailActivity activity;

    SendFlowerClickListener(PeopleDetailActivity paramPeopleDetailActivity) {
        this.activity = paramPeopleDetailActivity;
    }

    /**
     * Shows the loading dialog first, then asks PeopleCache to send this person a flower by
     * numeric id, as the user's own act.
     */
    public void onClick(View paramView) {
        activity.showProgressDialog(R.string.loading_data, true, null);
        // detailInfo.id is a string, and parseIntOrZero turns it into the int that sendFlower
        // takes.
        int i = VideoUtils.parseIntOrZero(activity.detailInfo.id);
        PeopleCache.sendFlower(activity.getApplicationContext(), i, true);
    }
}
