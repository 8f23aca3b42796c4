/*
 * Starts one worker thread per SID. Each worker loads the SID's feed through CommonXMLHandler,
 * fetches and unpacks the banner zip when its url is not yet listed, then saves the list and a
 * "ts_<sid>" time stamp. The stopped flag is volatile so that a stopPreCache call is seen by
 * running workers. Both listeners are called on the worker thread.
 */
package com.elmefen;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravovio.ad.AdHttp;
import com.elmefen.CommonXMLHandler.AdRoot;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/*
* Fetches ahead the zip of each precached SID's banner and unpacks it into
* filesDir/<zip name without .zip>/; the zip's url is then added to the
* "downloaded" list that the control looks its banners up in. A SID is done at
* most once an hour, unless the time stamp is cleared.
*/
public class PreCacheHandler {
	private static final String PREFS = "pixel_preCachePref";
	/**
	 * One hour in milliseconds.
	 */
	private static final long INTERVAL = 60 * 60 * 1000L;

	public interface OnPreCacheCompletedListener {
		public void OnPreCacheCompleted();
	}

	public interface OnPreCacheFailedListener {
		public void OnPreCacheFailed(Exception e);
	}

	private final Context context;
	private OnPreCacheCompletedListener completedListener;
	private OnPreCacheFailedListener failedListener;
	private volatile boolean stopped;

	public PreCacheHandler(Context context) {
		this.context = context;
	}

	public void setOnPreCacheCompletedListener(OnPreCacheCompletedListener listener) {
		completedListener = listener;
	}

	public void setOnPreCacheFailedListener(OnPreCacheFailedListener listener) {
		failedListener = listener;
	}

	// SIDs separated by commas
	public void setPrecacheSIDs(String sids) {
		// For example, "a, b" runs filesOperation for "a" and then for "b".
		for (String sid : sids.split(",")) {
			filesOperation(sid.trim());
		}
	}

	public static String getFileNameFromURL(String url) {
		String path = url.split("[?#]")[0];
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static String getFolderNameFromURL(String url) {
		String name = getFileNameFromURL(url);
		// "ad.zip" becomes "ad", and a name without ".zip" is used unchanged.
		return name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
	}

	public void clearTimeStamp() {
		SharedPreferences.Editor editor = prefs().edit();
		// Only "ts_" keys are removed, so the downloaded list survives and the next filesOperation
		// for any SID runs again.
		for (String key : prefs().getAll().keySet()) {
			if (key.startsWith("ts_")) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	// fetches the SID's banner zip on its own thread, unless it was done within the hour
	public void filesOperation(final String sid) {
		// now is taken before the thread starts, so the saved stamp marks when the work was
		// requested.
		final long now = System.currentTimeMillis();
		// A SID never done reads 0, so now minus 0 is at least INTERVAL and the work runs.
		if (stopped || now - prefs().getLong("ts_" + sid, 0) < INTERVAL) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AdRoot root = new CommonXMLHandler().update(context, sid);
					String zip = root.banner.banner_content_zip;
					String downloaded = prefs().getString("downloaded", "");
					// stopped is checked again because stopPreCache may be called while the feed
					// is loading.
					if (!stopped && zip != null && zip.trim().length() > 0 && downloaded.indexOf(zip) < 0) {
						unzip(zip, new File(context.getFilesDir(), getFolderNameFromURL(zip)));
						// Urls are separated by ";". Membership is tested with indexOf on this
						// string.
						downloaded += zip + ";";
					}
					// The stamp is saved even when no zip was fetched, so that SID also waits an
					// hour. A thrown exception skips this write, so the next call retries.
					prefs().edit().putString("downloaded", downloaded).putLong("ts_" + sid, now).commit();
					if (completedListener != null) {
						completedListener.OnPreCacheCompleted();
					}
				} catch (Exception e) {
					if (failedListener != null) {
						failedListener.OnPreCacheFailed(e);
					}
				}
			}
		}).start();
	}

	public void stopPreCache(boolean value) {
		stopped = value;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void unzip(String url, File folder) throws Exception {
		// The whole zip is read into memory before it is unpacked.
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(AdHttp.fetch(url)));
		folder.mkdirs();
		byte[] buffer = new byte[8192];
		for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
			File file = new File(folder, entry.getName());
			if (entry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			// Parent folders are created for entries whose directory entry is absent or comes
			// later.
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			// read returns -1 at the end of the current entry, which ends this loop before
			// getNextEntry moves on.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			out.close();
		}
		in.close();
	}
}
