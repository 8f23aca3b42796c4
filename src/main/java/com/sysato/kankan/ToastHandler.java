package com.sysato.kankan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {
    final PeopleDetailActivity activity;

    ToastHandler(PeopleDetailActivity paramPeopleDetailActivity, Looper paramLooper) {
        super(paramLooper);
        this.activity = paramPeopleDetailActivity;
    }

    /**
     * Message 74 carries a String in obj and shows it as a short toast. Every
     * message, 74 included, then reaches the base handler.
     */
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            case 74:
                String str = (String) paramMessage.obj;
                Toast.makeText(activity.getApplicationContext(), str, Toast.LENGTH_SHORT)
                        .show();
        }
        super.handleMessage(paramMessage);
    }
}
