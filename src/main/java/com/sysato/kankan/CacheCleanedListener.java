/*
 * Runs when image-cache clearing finishes. It closes the settings progress dialog and resets the
 * clean_cache summary to the formatted size of zero bytes.
 */
package com.sysato.kankan;

import android.preference.Preference;

import com.bravovio.image.ClearCacheListener;

/** 图片缓存清理回调 */
class CacheCleanedListener implements ClearCacheListener {
    final SettingActivity activity;

    CacheCleanedListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.dismissProgress();
        Preference cleanCachePref = activity.findPreference(
                "clean_cache");
        cleanCachePref.setSummary(activity.formatSize(0L));
    }

}
