/*
 * Reloads and redraws the activity's current adapter when it receives message code 1. Any other
 * code is ignored.
 */
package com.sysato.kankan;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

    final MySysatoActivity activity;
    RefreshHandler(MySysatoActivity mySysatoActivity) {
        activity = mySysatoActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                activity.adapter.refresh();
                break;
            }
        }
    }

}
