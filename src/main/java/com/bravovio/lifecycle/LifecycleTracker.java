/*
 * Writes one info line per resume or pause, tagged LifecycleTracker and naming the activity's full
 * class name; it keeps no state, so repeated or unpaired calls are harmless.
 */
package com.bravovio.lifecycle;

import android.app.Activity;
import android.util.Log;

/** Records activities coming to and leaving the foreground; with no backend, to the log. */
public class LifecycleTracker {

    public static void onActivityResume(Activity activity) {
        Log.i("LifecycleTracker", "resume " + activity.getClass().getName());
    }

    public static void onActivityPause(Activity activity) {
        Log.i("LifecycleTracker", "pause " + activity.getClass().getName());
    }
}
