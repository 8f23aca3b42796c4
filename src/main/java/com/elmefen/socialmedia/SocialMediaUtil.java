/*
 * Public static key fields with no default, set by callers, plus two lifecycle hooks with empty
 * bodies.
 */
package com.elmefen.socialmedia;

/*
* Keys for sharing an ad to social media; no sharing session is kept, so there
* is nothing to pause or release
*/
public class SocialMediaUtil {
	public static String twitter_appkey;
	public static String twitter_appsecret;
	public static String TWITTER_CALLBACK_URL;
	public static String weibo_appkey;

	public static void onDestroy() {
	}

	public static void onPause() {
	}
}
