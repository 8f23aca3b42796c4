/*
 * Routes More-menu taps. The setting entry opens SettingActivity and re-selects the current tab
 * from state.type; for any other entry, the view id is passed to switchTab as the tab.
 */
package com.sysato.kankan;

import android.content.Intent;
import android.view.View;

import com.sysato.kankanlite.R;

class MoreMenuClickListener implements View.OnClickListener {

    final MoreActivity activity;

    MoreMenuClickListener(final MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.more_setting) {
            Intent intent = new Intent(activity, SettingActivity.class);
            activity.startActivity(intent);
            activity.switchTab(activity.state.type);
        } else {
            activity.switchTab(view.getId());
        }
    }
}
