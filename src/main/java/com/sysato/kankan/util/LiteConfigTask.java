/*
 * Fetches the lite configuration through KankanApi and stores it with AppPrefs. It sends no
 * broadcast, and a null result or any exception leaves the saved configuration as it was.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.AppPrefs;
import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.AdConfig;
import com.bravovio.task.LoadTask;

class LiteConfigTask extends LoadTask {

    private Context context;

    public LiteConfigTask(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        try {
            KankanApi api = KankanApi.getInstance();
            AdConfig options = api.getLiteConfiguration();
            if (options != null) {
                AppPrefs.saveAdConfig(context, options);
            }
        } catch (Exception e) {
        }
    }

}
