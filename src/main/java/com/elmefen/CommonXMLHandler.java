/*
 * Builds a feed request that describes the device for one banner id, downloads the answer and
 * binds it into AdRoot, rejecting answers whose banner id is 0. update(context, bannerid) asks
 * getFeedURL for the address, which gathers display size, build details, manifest flags and
 * connection state kept in Commons, the frequency-cap string from FrequencyCapHandler, and one
 * device identifier. That identifier is the advertising ID unless the app's meta-data turns it
 * off, in which case the phone's device id is used with a MAC address fallback. Banner maps its
 * type string onto BannerType.
 */
package com.elmefen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/*
* The main xml handler responsible for downloading
* the xml of the advertisement
*/
final public class CommonXMLHandler extends SimpleBasedHandler<CommonXMLHandler.AdRoot> {
	// method for comparing if the users allow for ADID retrieval
	@SuppressLint("UseValueOf")
    private Boolean isAdIdEnabled(Context context) {
        Boolean enabled;
        // The context must be an Activity; this cast is outside the try, so a ClassCastException
        // is not caught here.
        Activity activity = (Activity) context;
        try {
            ApplicationInfo ai=context.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle=ai.metaData;
            // A missing key yields true, so the advertising ID is used unless the manifest sets
            // PixelSDKEnableADID to false.
            enabled = new Boolean(aBundle.getBoolean("PixelSDKEnableADID", true));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            enabled = true;
        }catch(NullPointerException e) {
        	// With no meta-data block ai.metaData is null, and the NullPointerException lands
        	// here, again defaulting to enabled.
        	enabled=true;
        }
        return enabled;
    }

	// generate feed url
	@SuppressWarnings("deprecation")
	private Uri getFeedURL(Context context, String bannerid) {
		// Real pixel size of the default display, sent below as width x height, for example
		// "1080x1920".
		DisplayMetrics dm = new DisplayMetrics();
    	WindowManager wm = (WindowManager)(context.getSystemService(Context.WINDOW_SERVICE)); 
    	wm.getDefaultDisplay().getMetrics(dm);
		
	    // create scheme
        Uri.Builder builder = Uri.parse("https://feed.example/adjxml.php").buildUpon();

        // create query string
        builder.appendQueryParameter("sid", bannerid);
        builder.appendQueryParameter("banner_sdk", "3.7");
        builder.appendQueryParameter("platform", "Android");
        builder.appendQueryParameter("osversion", Build.VERSION.RELEASE);
        // Joins brand, manufacturer in parentheses and model, all separated as in
        // "brand(manufacturer) model".
        builder.appendQueryParameter("deviceModel", String.format("%s(%s) %s", Build.BRAND, Build.MANUFACTURER, Build.MODEL));
        builder.appendQueryParameter("screensize", String.format("%dx%d", dm.widthPixels,dm.heightPixels));
        builder.appendQueryParameter("camera", Commons.cameraAccessInManifest + "");
        builder.appendQueryParameter("microphone", Commons.recordAudioInManifest + "");
        builder.appendQueryParameter("wifi", Commons.checkConnectedToWifi(context) + "");
        builder.appendQueryParameter("gps", Commons.gpsLocation);
        // Fourteen-digit local timestamp running from year down to seconds, in the default time
        // zone.
        String curDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        builder.appendQueryParameter("ts", curDate);
        builder.appendQueryParameter("fc", FrequencyCapHandler.loadAll(context, bannerid));

        // Both stay empty when the READ_PHONE_STATE flag is off, so the feed still gets the keys
        // with empty values.
        String uuid = "", carrierName = "";

		// is supposed to retrieve device deviceId
        if (Commons.foundReadPhoneState) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            uuid = (telephonyManager.getDeviceId() == null) ? "" : telephonyManager.getDeviceId();
            carrierName = telephonyManager.getNetworkOperatorName();
        }

        // When enabled, the advertising ID replaces any phone device id read above, so that value
        // is only kept on the else branch.
        if(isAdIdEnabled(context)) {
        	uuid = getADID(context); //get uuid as ADID
        	Log.v("uuid ADID:", uuid);
        } else {
	        // As written, && binds tighter than ||, so the MAC lookup runs for an empty or all-'0'
	        // id on its own, or for the text "null" only when the network-state flag is set.
	        if (uuid.replaceAll("0", "").equals("")	//fake device imei
	        		|| uuid.equals("null") 	// device imei is null
	        		&& Commons.foundAccessNetworkState) {		// found AccessNetworkState in manifest.xml
	        	
				// get the macaddress of the device
	            uuid = getMACAddress("wlan0");
	            // An error from getMACAddress returns "getMACAddressError", not "", so eth0 is
	            // then not tried.
	            if (uuid.equals("")) {
	                uuid = getMACAddress("eth0");
	            }
	        }
        	Log.v("uuid MAC:", uuid);
        }
        
        builder.appendQueryParameter("uuid", uuid);
        builder.appendQueryParameter("carrierName", carrierName);

        Config.LogDebug("CommonXMLHandler", "XML Data URL: " + builder.toString());
        return builder.build();
	}

    /**
     *  method to get mac address based on the interface itself
     *  there are two different interface used based on the device
     */
    @SuppressLint("NewApi")
    public static String getMACAddress(String interfaceName) {
        try {
            String macAddress = "";
            // With a null name every interface passes the filter and the last one's address wins.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                // The first matching interface without a hardware address ends the search with "".
                if (mac==null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx=0; idx<mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                // Each byte prints as two hex digits and a colon, a negative byte such as -1
                // giving FF; the trailing colon is dropped, so {0x0A, 0x1B} becomes "0a:1b".
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                macAddress = buf.toString().toLowerCase();
            }
            return macAddress;
        } catch (Exception ex) {
            // Any failure, including a null interface list, returns this marker text instead of
            // throwing.
            return "getMACAddressError";
        }
    }
    
    // method to get the ADID
    public String getADID(Context context){
    	// Kept as the result when the advertising ID lookup throws for any reason.
    	String ADID="00000000000000000000000000000000";
    	try{
    		ADID = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    	}catch(Exception e){
    	}
    	return ADID;
    }

	@Override
	public AdRoot update() throws ParameterNeededException {
		// The feed needs a context and banner id, so the no-argument form always refuses.
		throw new ParameterNeededException();
	}
	
	AdRoot update(Context context, String bannerid) throws Exception {
        Config.LogDebug("CommonXMLHandler", "XML Data Feed Start");
		AdRoot xml = updateByURL(AdRoot.class, context, getFeedURL(context, bannerid).toString());
        Config.LogDebug("CommonXMLHandler", "XML Stream Completed Banner ID: " + xml.banner.bannerid);
        // The banner id comes back as 0 when the answer lacks a usable banner, and such an answer
        // is refused instead of returned.
        if (xml.banner.bannerid == 0) throw new Exception("Zero Banner ID");
		return xml;
	}


	/*
	* The feed's answer: element names are the field names, whatever the root is called
	*/
	public static class AdRoot {
		public Banner banner;
		public Tracker tracker;

		public enum BannerType {
			splashad, crazyad, overlayad, bannerad, audioad, videoad, unknown
		}

		public static class Banner {
			public int bannerid;
			public String banner_type;
			public String banner_content_type;
			public String banner_content_url;
			public String banner_content_zip;
			public int banner_width;
			public int banner_height;
			public String user_interaction;
			public String close_button;
			public int autodismiss;
			public int fc_dura;
			public boolean isCached;

			/**
			 * valueOf is case-sensitive and throws for null or unlisted text, so "videoad" maps to
			 * videoad while "VideoAd" or a missing type maps to unknown.
			 */
			public BannerType getBannerType() {
				try {
					return BannerType.valueOf(banner_type);
				} catch (Exception e) {
					return BannerType.unknown;
				}
			}
		}

		public static class Tracker {
			public String comscore_url;
			public String view_tracker_url;
		}
	}
}
