/*
 * Reads the ANDROID_ID secure setting through the content resolver on the calling thread and wraps
 * it in an immutable Info.
 */
package com.elmefen;

import android.content.Context;
import android.provider.Settings;

/*
* The device's id for ads: the id Android keeps for the app on this device;
* throws when there is none
*/
public class AdvertisingIdClient {
	/**
	 * Only code in this package can create one, through the package-private constructor.
	 */
	public static class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	public static Info getAdvertisingIdInfo(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			throw new IllegalStateException("no id");
		}
		return new Info(id);
	}
}
