/*
 * Defers PlayerActivity.buildDownloadUrls: running this object calls that method on the held
 * activity.
 */
package com.sysato.kankan;

/**
 * Runnable wrapper so buildDownloadUrls can be posted to a handler.
 */
class DownloadUrlsBuilder implements Runnable {
    final PlayerActivity activity;

    DownloadUrlsBuilder(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.buildDownloadUrls();
    }
}
