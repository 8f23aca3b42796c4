/*
 * Runnable that shows the player activity's dialog with id 4 when executed.
 */
package com.sysato.kankan;

class PlayerShowDialogTask implements Runnable {
    final PlayerActivity activity;

    PlayerShowDialogTask(PlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.showDialog(4);
    }
}
