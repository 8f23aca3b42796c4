/*
 * Gets the cache size text on its own thread, then hands it to CacheSizeUpdateTask on the UI
 * thread for display.
 */
package com.sysato.kankan;

/** 后台计算图片缓存大小的线程 */
class CacheSizeTask implements Runnable {
    final SettingActivity activity;

    CacheSizeTask(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final String summary = activity.getCacheSizeText();
        activity.runOnUiThread(new CacheSizeUpdateTask(this, summary));
    }
}
