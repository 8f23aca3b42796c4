/*
 * Every event only writes an info line to the log under the EventTracker tag.
 */
package com.bravovio.analytics;

import android.util.Log;

/** Records user events; with no analytics backend, to the log. */
public class EventTracker {

    public static void onEvent(String eventId) {
        Log.i("EventTracker", "event " + eventId);
    }
}
