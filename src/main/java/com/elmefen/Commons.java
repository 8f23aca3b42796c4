/*
 * Shared static state for the ad controls. checkPermission fills the manifest and permission
 * flags. The dialog and orientation maps are guarded by the Commons class lock, because every
 * method that touches them is static synchronized. Callers get dialog lists as copies, so they can
 * dismiss dialogs while removeOpenedDialogsBySID edits the stored list. An orientation must be set
 * for a SID before getOrientationBySID is called; containSID checks for that.
 */
package com.elmefen;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bravovio.ad.AdHttp;

import java.util.ArrayList;
import java.util.HashMap;

/*
* State shared by every ad control: what the manifest allows, and per SID the
* screen orientation and the dialogs it has open
*/
public class Commons {
	public static String gpsLocation = "";
	public static boolean cameraAccessInManifest;
	public static boolean recordAudioInManifest;
	public static boolean foundReadPhoneState;
	public static boolean foundAccessNetworkState;
	public static boolean justPlayVideoBanner;

	/**
	 * Each SID maps to the dialogs it has open, in the order they were added.
	 */
	private static final HashMap<String, ArrayList<Dialog>> dialogsBySID = new HashMap<String, ArrayList<Dialog>>();
	/**
	 * Besides orientations, this map serves as the record of known SIDs that containSID consults.
	 */
	private static final HashMap<String, Integer> orientationBySID = new HashMap<String, Integer>();

	public static class Language {
		public String FAILED_OPEN_LINK;

		public Language(Config.Language language) {
			if (language == Config.Language.TRADITIONAL_CHINESE) {
				FAILED_OPEN_LINK = "無法開啟連結";
			} else if (language == Config.Language.SIMPIFIED_CHINESE) {
				FAILED_OPEN_LINK = "无法打开链接";
			} else {
				FAILED_OPEN_LINK = "Failed to open the link";
			}
		}
	}

	public static boolean checkConnectedToWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no connectivity service, no active network, no connection
		// yet, or a network type other than wifi.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	// camera and microphone as the manifest asks for them; phone state and network state as granted
	public static void checkPermission(Context context) {
		// The flags are reset first so that a repeated call reflects the current manifest instead
		// of keeping an earlier true.
		cameraAccessInManifest = false;
		recordAudioInManifest = false;
		try {
			// If the package lookup fails, both manifest flags stay false while the two
			// granted-permission checks below still run.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				for (String permission : info.requestedPermissions) {
					// The |= keeps a flag true once any requested permission matches, so the order
					// of permissions does not matter.
					cameraAccessInManifest |= Manifest.permission.CAMERA.equals(permission);
					recordAudioInManifest |= Manifest.permission.RECORD_AUDIO.equals(permission);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		foundReadPhoneState = context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
		foundAccessNetworkState = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	// no audience-data library is bundled with the app
	public static void checkKruxLibraryExists(Context context) {
	}

	// a copy, so that dismissing its dialogs may change the list kept here
	public static synchronized ArrayList<Dialog> getOpenedDialogsBySID(String sid) {
		ArrayList<Dialog> dialogs = dialogsBySID.get(sid);
		return dialogs == null ? new ArrayList<Dialog>() : new ArrayList<Dialog>(dialogs);
	}

	public static synchronized void addOpenedDialogsBySID(String sid, Dialog dialog) {
		ArrayList<Dialog> dialogs = dialogsBySID.get(sid);
		if (dialogs == null) {
			dialogs = new ArrayList<Dialog>();
			dialogsBySID.put(sid, dialogs);
		}
		// Duplicates are not rejected, so the same dialog added twice appears twice.
		dialogs.add(dialog);
	}

	public static synchronized void removeOpenedDialogsBySID(String sid, Dialog dialog) {
		ArrayList<Dialog> dialogs = dialogsBySID.get(sid);
		if (dialogs != null) {
			// ArrayList.remove(Object) drops only the first equal entry, so a dialog added twice
			// needs two removals.
			dialogs.remove(dialog);
		}
	}

	public static synchronized void setOpenedDialogsBySID(String sid, ArrayList<Dialog> dialogs) {
		// The given list itself is stored, not a copy, so later adds for this SID also change the
		// caller's list.
		dialogsBySID.put(sid, dialogs);
	}

	// throws for a SID that was never registered
	public static synchronized int getOrientationBySID(String sid) {
		return orientationBySID.get(sid);
	}

	public static synchronized void setOrientationBySID(String sid, int orientation) {
		orientationBySID.put(sid, orientation);
	}

	public static synchronized boolean containSID(String sid) {
		return orientationBySID.containsKey(sid);
	}

	// fires the tracker url on its own thread; the answer and any failure are ignored
	public static void logAdEvent(String url, String label) {
		Config.LogDebug("Commons", label + ": " + url);
		AdHttp.fire(url);
	}
}
