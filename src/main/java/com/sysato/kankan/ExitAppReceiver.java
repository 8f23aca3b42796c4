/*
 * Kills the app's own process when the exit_app broadcast arrives, unless Kankan's exitRequested
 * or isRestarting flag is set, in which case the broadcast is ignored.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ExitAppReceiver extends BroadcastReceiver {

    final Kankan app;

    ExitAppReceiver(final Kankan app) {
        this.app = app;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("com.sysato.kankanlite.intent.action.exit_app".equals(action)) {
            if (!Kankan.exitRequested && !Kankan.isRestarting) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }
}
