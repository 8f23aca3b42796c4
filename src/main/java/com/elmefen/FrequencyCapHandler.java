/*
 * Keeps one preference string per SID made of "id:expiry;" entries, where expiry is epoch
 * milliseconds. update appends an entry, and loadAll drops expired entries, rewrites the string
 * and returns the live ids.
 */
package com.elmefen;

import android.content.Context;
import android.content.SharedPreferences;

/*
* Frequency caps: a banner shown with fc_dura seconds is reported to the feed
* for that long, as "id,id,...", so the feed leaves it out
*/
public class FrequencyCapHandler {
	private static final String PREFS = "pixel_fcPref";

	// the ids of the SID's banners whose cap has not run out yet
	public static synchronized String loadAll(Context context, String sid) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		StringBuilder kept = new StringBuilder();
		StringBuilder ids = new StringBuilder();
		long now = System.currentTimeMillis();
		for (String entry : prefs.getString(sid, "").split(";")) {
			int colon = entry.indexOf(':');
			// With now at 5000, "7:9000" is kept and "8:3000" is dropped. An empty stored string
			// splits into "", whose colon index is -1, so it is skipped.
			if (colon > 0 && Long.parseLong(entry.substring(colon + 1)) > now) {
				kept.append(entry).append(';');
				ids.append(ids.length() > 0 ? "," : "").append(entry.substring(0, colon));
			}
		}
		// Writing back only the live entries keeps the stored string from growing with expired
		// caps.
		prefs.edit().putString(sid, kept.toString()).commit();
		return ids.toString();
	}

	public static synchronized void update(Context context, String sid, String bannerId, int fcDura) {
		// A duration of zero or less records no cap.
		if (fcDura <= 0) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String entries = prefs.getString(sid, "");
		// The 1000L keeps the product in long arithmetic. For example, fcDura 30 at now 5000 gives
		// until 35000.
		long until = System.currentTimeMillis() + fcDura * 1000L;
		prefs.edit().putString(sid, entries + bannerId + ":" + until + ";").commit();
	}
}
