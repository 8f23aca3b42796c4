/*
 * Posted to the UI thread by CacheSizeTask. It reaches the settings activity through its parent
 * task and writes the computed text into the clean_cache preference summary.
 */
package com.sysato.kankan;

import android.preference.Preference;

class CacheSizeUpdateTask implements Runnable {
    final CacheSizeTask parent;
    final String summary;

    CacheSizeUpdateTask(CacheSizeTask parent, String summary) {
        this.parent = parent;
        this.summary = summary;
    }

    @Override
    public void run() {
        Preference cleanCachePref = parent.activity.findPreference(
                "clean_cache");
        cleanCachePref.setSummary(summary);
    }
}
