/*
 * Releases the update service when a finish_update broadcast arrives. Intents with any other
 * action are ignored, so registering it for other actions does nothing.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishUpdateReceiver extends BroadcastReceiver {
    final UpdateService service;

    FinishUpdateReceiver(UpdateService service) {
        this.service = service;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.sysato.kankanlite.intent.action.finish_update".equals(action)) {
            service.release();
        }
    }
}
