package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.PeopleCache;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankanlite.R;

class RefreshDataClickListener implements View.OnClickListener {
    final PeopleDetailActivity activity;

    RefreshDataClickListener(PeopleDetailActivity paramPeopleDetailActivity) {
        this.activity = paramPeopleDetailActivity;
    }

    /**
     * Shows the loading dialog first, then asks PeopleCache to refresh this person's detail by
     * numeric id, with the flag true.
     */
    public void onClick(View paramView) {
        activity.showDialog2(R.string.loading_data, true, null);
        int i = VideoUtils.parseIntOrZero(activity.detailInfo.id);
        PeopleCache.sendFlower(activity.getApplicationContext(), i, true);
    }
}
