/*
 * Asks the server for the lite version config and records in AppPrefs the returned info and
 * whether it is newer than the installed app. It then sends the new_version action as an ordered
 * broadcast. On any exception the flag and info are reset to false and null and the same broadcast
 * is still sent, so receivers hear back once per check either way.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.AppPrefs;
import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.VersionInfo;
import com.bravovio.task.LoadTask;

class UpdateCheckTask extends LoadTask {

    private Context context;

    UpdateCheckTask(Context c) {
        context = c;
    }

    @Override
    public void execute() {
        try {
            final KankanApi api = KankanApi.getInstance();
            final VersionInfo info = api.getLiteVersionConfig();
            // A null info means no update is forced, and isNewerVersion is then never called.
            AppPrefs.forceUpdate = info != null && UpdateHelper.isNewerVersion(context,
                            info.versionCode,
                            info.versionName);          
            AppPrefs.updateInfo = info;
            final Intent iNewV = new Intent("com.sysato.kankanlite.intent.action.new_version");
            context.sendOrderedBroadcast(iNewV, null);
        } catch (final Exception e) {
        	AppPrefs.forceUpdate = false;        	
            AppPrefs.updateInfo = null;
            final Intent iNewV = new Intent("com.sysato.kankanlite.intent.action.new_version");
            context.sendOrderedBroadcast(iNewV, null);
        }
    }
}
