/*
 * Defers PlayerActivity.sendResumeMessage; DownloadCancelListener calls the same method directly.
 */
package com.sysato.kankan;

/**
 * Runnable wrapper so sendResumeMessage can be posted to a handler.
 */
class ResumeRunnable implements Runnable {
    final PlayerActivity activity;

    ResumeRunnable(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendResumeMessage();
    }
}
