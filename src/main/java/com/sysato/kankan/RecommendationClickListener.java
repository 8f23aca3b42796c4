/*
 * Opens a recommended app when its entry is tapped, using the view id as an index into
 * MoreActivity's static recommendationList. If the entry's uri cannot be parsed or started, the
 * app is downloaded and installed through UpdateHelper instead.
 */
package com.sysato.kankan;

import android.content.Intent;
import android.view.View;

import com.sysato.kankan.service.types.RecommendationList;
import com.sysato.kankan.util.UpdateHelper;
import com.sysato.kankanlite.R;

class RecommendationClickListener implements View.OnClickListener {

    final MoreActivity activity;

    RecommendationClickListener(final MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // An id outside the items range, or an empty list, makes the tap do nothing.
        int index = view.getId();
        if (MoreActivity.recommendationList != null && !MoreActivity.recommendationList.isEmpty()) {
            final RecommendationList.RecommendationInfo[] items = MoreActivity.recommendationList.items;
            if (index >= 0 && index < items.length) {
                RecommendationList.RecommendationInfo info = items[index];
                try {
                    // Intent.getIntent parses the uri string; a malformed uri or no matching
                    // activity throws, and control falls into the catch.
                    Intent intent = Intent.getIntent(info.uri);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // App is not installed: download it instead
                    UpdateHelper.downloadAndInstall(activity, info.downloadUrl,
                            activity.getString(R.string.app_name),
                            activity.getString(R.string.app_notification, info.name),
                            activity.getString(R.string.app_notification_msg, info.name));
                }
            }
        }
    }
}
