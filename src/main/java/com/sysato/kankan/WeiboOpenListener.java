/*
 * Opens the person's Weibo profile page, built from detailInfo.weiboUid, with a VIEW intent; if no
 * app can handle the intent, the click does nothing.
 */
package com.sysato.kankan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class WeiboOpenListener implements View.OnClickListener {
    final PeopleDetailActivity activity;

    WeiboOpenListener(PeopleDetailActivity paramPeopleDetailActivity) {
        this.activity = paramPeopleDetailActivity;
    }

    public void onClick(View paramView) {
        try {
            // The uid is appended to the profile address exactly as stored, with no check or
            // encoding.
            String str = "http://weibo.com/u/" + activity.detailInfo.weiboUid;
            Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(str));
            this.activity.startActivity(localIntent);
            return;
        } catch (ActivityNotFoundException localActivityNotFoundException) {
        }
    }
}
