/*
 * A custom RelativeLayout that fetches an ad description for a numeric SID on a background thread
 * and renders it as an inline WebView banner, a dialog browser (splash, crazy, overlay), an audio
 * player dialog or an external video player. setSID validates the id, queues the feed fetch on a
 * single-thread executor, and posts the parsed AdRoot back through the Handler to onFeedCompleted,
 * which dispatches on banner type. Open dialogs and the last seen display rotation are tracked per
 * SID in Commons, so orientation changes and destroyAd can dismiss everything belonging to this
 * SID. Results reach the host through OnPMAdListener.
 */
package com.elmefen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmefen.CommonXMLHandler.AdRoot;
import com.elmefen.socialmedia.SocialMediaUtil;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class AdControl extends RelativeLayout {
	// Created with the no-argument constructor, so it binds to the looper of the thread that
	// builds the view; setSID posts feed results through it so onFeedCompleted runs on that
	// thread.
	Handler handler = new Handler();
	Context context;
	Commons.Language language;
	OnPMAdListener onPMAdListener;
	OnPreCacheCompletedListener onPreCacheCompletedListener;
	OnPreCacheFailedListener onPreCacheFailedListener;
	// Default display; supplies the fallback width for scaling and the rotation compared in
	// onWindowVisibilityChanged.
	private Display display;
	// Empty until setSID accepts an all-digit id; it keys the per-SID dialog list, orientation and
	// frequency-cap updates.
	String SID = "";
	private WebView webview;
	private Executor feedExecutor;
	// Stays null unless pre-caching was enabled before setSID; the public cache methods catch the
	// resulting exception instead of checking.
	private PreCacheHandler cache;
	private Bundle userAttributes;
	OnDialogCreateListener onDialogCreateListener;

	// Read only inside setSID, so enablePreCache must be called before setSID to have any effect.
	private boolean enablePreCache = false;
	private int adWidth = 0;
	private int adHeight = 0;
	// Width in pixels used instead of the display width when computing scale; setCustomWidth
	// converts from dp before storing it.
	public int CustomWidth = 0;
	// Height divided by width of the current standard banner; onMeasure multiplies the measured
	// width by it, so the default 0.15 gives 1080 px wide a height of 162.
	private float bannerRatio = 0.15f;
	// Latched on the first positive measurement and reused afterwards, so later measure passes
	// keep the first width.
	private int measuredWidth = 0;

	private boolean kruxFlag = false;

	// Takes a scale as %f and the body markup as %s; the script divides the scale by
	// devicePixelRatio and rounds up to two decimals, so 0.5 on a device with ratio 2 gives 0.25
	// as both initial and maximum scale.
	public final static String BROWSER_HTML_FORMAT = "<!DOCTYPE>"
			+ "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head>"
			+ "<meta http-equiv='X-UA-Compatible' content='chrome=1'>"
			+ "<meta name='viewport' content='width=device-width' />"
			+ "<script>"
			+ "var _scale = %f/window.devicePixelRatio;"
			+ "_scale = Math.ceil(_scale*100)/100;"
			+ "document.querySelector('meta[name=\"viewport\"]').content = \"width=device-width, initial-scale=\"+_scale+\", maximum-scale=\"+_scale;"
			+ "</script></head>"
			+ "<body style='text-align: center;margin: 0px;padding: 0px'>%s</body></html>";

	// Same viewport script as BROWSER_HTML_FORMAT without the X-UA-Compatible meta; used for the
	// inline WebView banner.
	private final static String STANDARD_BANNER_HTML_FORMAT = "<!DOCTYPE>"
			+ "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head>"
			+ "<meta name='viewport' content='width=device-width' />"
			+ "<script>"
			+ "var _scale = %f/window.devicePixelRatio;"
			+ "_scale = Math.ceil(_scale*100)/100;"
			+ "document.querySelector('meta[name=\"viewport\"]').content = \"width=device-width, initial-scale=\"+_scale+\", maximum-scale=\"+_scale;"
			+ "</script></head>"
			+ "<body style='text-align: center;margin: 0px;padding: 0px'>%s</body></html>";

	// Forwarded from PreCacheHandler when caching for the SID finishes.
	public interface OnPreCacheCompletedListener {
		public void OnPreCacheCompleted();
	}

	// Forwarded from PreCacheHandler with the exception that stopped caching.
	public interface OnPreCacheFailedListener {
		public void OnPreCacheFailed(Exception ex);
	}

	// Host callbacks for one ad request; they are invoked from the thread that owns the handler,
	// or from dialog callbacks.
	public interface OnPMAdListener {
		/**
		 * Fires after the standard banner page finishes, when a dialog browser reports its load,
		 * or straight away for banners with height of at most 1.
		 */
		public void onAdLoadCompleted();

		/**
		 * Fires once the feed returned a non-empty banner, before any rendering starts.
		 */
		public void onFeedCompleted();

		/**
		 * Receives null when setSID rejects the id, otherwise the exception or a message about an
		 * empty or unknown banner.
		 */
		public void onFailedToLoad(Exception e);

		/**
		 * Fires when the audio player dialog is cancelled or dismissed.
		 */
		public void onBrowserClosed();
	}

	// Shows the audio banner in a MediaPlayerDialog; the static isShown flag allows a single
	// player at a time, so a second tap while one is open only logs.
	private void audioBannerAction(final AdRoot adRoot) {
		if (MediaPlayerDialog.isShown.get()) {
			Config.LogDebug("Commons", "Banner double Clicked");
		} else {
			// Set before building the dialog so a rapid second call is blocked; every exit path
			// below clears it again.
			MediaPlayerDialog.isShown.set(true);
			try {
				MediaPlayerDialog mediaDialog = new MediaPlayerDialog(context,
						null);
				mediaDialog.setMediaPath(adRoot.banner.banner_content_url);
				// Cancel and dismiss both clear the static dialog reference and the flag, so the
				// next audio banner can open whichever way the dialog closes.
				mediaDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						MediaPlayerDialog.mediaDialog = null;
						MediaPlayerDialog.isShown.set(false);
						if (onPMAdListener != null) {
							onPMAdListener.onBrowserClosed();
						}
					}
				});
				mediaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						MediaPlayerDialog.mediaDialog = null;
						MediaPlayerDialog.isShown.set(false);
						if (onPMAdListener != null) {
							onPMAdListener.onBrowserClosed();
						}
					}
				});
				mediaDialog.startPlay();
				mediaDialog.show();
			} catch (Exception e) {
				// Reset on failure so a failed start does not keep blocking later audio banners.
				MediaPlayerDialog.isShown.set(false);
				Toast.makeText(context, language.FAILED_OPEN_LINK,
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}

	// Builds a FullScreenBrowser; when the banner accepts user interaction the click listener is
	// left out, otherwise it is passed so taps go to that listener.
	private ClassicBrowser crazyBannerBrowser(final AdRoot adRoot,
			final OnClickListener listener) {
		ClassicBrowser browser = null;
		if (adRoot.banner.user_interaction.equals("YES")) {
			browser = new FullScreenBrowser(context, language, adRoot,
					onDialogCreateListener);
		} else {
			browser = new FullScreenBrowser(context, language, adRoot,
					listener, onDialogCreateListener);
		}
		return browser;
	}

	// Dismisses every dialog registered for this SID, taking index 0 each round and removing it
	// even when dismiss throws, so the loop always ends.
	private void dismissAllDialogs() {
		ArrayList<Dialog> lstDialogs = Commons.getOpenedDialogsBySID(SID);

		while (lstDialogs.size() > 0) {
			try {
				lstDialogs.get(0).dismiss();
			} catch (Exception e) {
			}
			lstDialogs.remove(0);
		}
	}

	// Requests the tracker URL on a new thread; opening the input stream is what sends the
	// request, the body is not read, and any failure is dropped.
	private void fireComscoreTracker(final AdRoot root) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					URL url = new URL(root.tracker.comscore_url);
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					try {
						new BufferedInputStream(
								urlConnection.getInputStream());
					} finally {
						urlConnection.disconnect();
					}
				} catch (Exception e) {
				}
			}
		});
		t.start();
	}

	// Shared by every constructor: resets GPS text, runs the Commons permission and library
	// checks, builds the executor and dialog listener, hides the view and resolves the language.
	private void init(Context context, AttributeSet attrs, Config.Language l) {
		kruxFlag = false;
		this.context = context;
		Commons.gpsLocation = "";
		Commons.checkPermission(context);
		Commons.checkKruxLibraryExists(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		// One thread and an unbounded queue, so feed requests run strictly one after another in
		// submission order; with core timeout allowed the idle thread exits after 60 seconds and
		// is recreated on the next request.
		ThreadPoolExecutor tp = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		tp.allowCoreThreadTimeOut(true);
		feedExecutor = tp;
		// Browsers report their dialogs here so they are recorded under this SID and found by
		// dismissAllDialogs.
		onDialogCreateListener = new OnDialogCreateListener() {
			@Override
			public void onDialogCreateCompleted(Dialog dialog) {
				Commons.addOpenedDialogsBySID(SID, dialog);
			}

			@Override
			public void onDialogDismiss(Dialog dialog) {
				Commons.removeOpenedDialogsBySID(SID, dialog);
				if (FullScreenBrowser.currentDialog != null && !FullScreenBrowser.currentDialog.isShowing()){
				    FullScreenBrowser.currentDialog = null;
					FullScreenBrowser.isShown.set(false);
				}
				else if (ClassicBrowser.currentDialog != null && !ClassicBrowser.currentDialog.isShowing()){
				    ClassicBrowser.currentDialog = null;
				    ClassicBrowser.isShown.set(false);
				}
				else if (TransparentBrowser.currentDialog != null && !TransparentBrowser.currentDialog.isShowing()){
				    TransparentBrowser.currentDialog = null;
				    TransparentBrowser.isShown.set(false);
				}	
				else if (CustomBuilder.currentDialog != null && !CustomBuilder.currentDialog.isShowing()){
					CustomBuilder.currentDialog = null;
					CustomBuilder.isShown.set(false);
				}	
			}
		};

		setPadding(0, 0, 0, 0);
		// Stays hidden until a standard banner page finishes loading.
		setVisibility(View.GONE);

		try {
			if (attrs != null) {
				// The attribute is read with a null namespace and compared to the lower-cased enum
				// name; any other value leaves the language unset here.
				String lan = attrs.getAttributeValue(null, "language");

				if (Config.Language.TRADITIONAL_CHINESE.toString()
						.toLowerCase().equals(lan)) {
					this.language = new Commons.Language(
							Config.Language.TRADITIONAL_CHINESE);
				} else if (Config.Language.SIMPIFIED_CHINESE.toString()
						.toLowerCase().equals(lan)) {
					this.language = new Commons.Language(
							Config.Language.SIMPIFIED_CHINESE);
				}

				if (attrs.getAttributeValue(null, "sid") != null) {
					this.setSID(attrs.getAttributeValue(null, "sid"));
				}
			}

			// A language from the attributes wins over the argument l, and English is used when
			// neither gives one.
			if (this.language == null && l != null) {
				this.language = new Commons.Language(l);
			} else if (this.language == null) {
				this.language = new Commons.Language(Config.Language.ENGLISH);
			}
		} catch (Exception ex) {
			Config.LogDebug("AdControl", "init Error");
			ex.printStackTrace();
		}
	}

	// Bridges PreCacheHandler callbacks to this view's listeners; both precache listeners are
	// called without a null check, so they should be set before setSID.
	private void initPrecacheHandler(String sid) {
		cache = new PreCacheHandler(context);
		cache.setOnPreCacheCompletedListener(new PreCacheHandler.OnPreCacheCompletedListener() {
			@Override
			public void OnPreCacheCompleted() {
				onPreCacheCompletedListener.OnPreCacheCompleted();
			}
		});
		cache.setOnPreCacheFailedListener(new PreCacheHandler.OnPreCacheFailedListener() {
			@Override
			public void OnPreCacheFailed(Exception e) {
				onPreCacheFailedListener.OnPreCacheFailed(e);
			}
		});
		cache.setPrecacheSIDs(sid);
	}

	// Replaces any previous WebView with a fresh one, so each standard banner starts from a clean
	// page.
	private void initWebView() {
		if (webview != null) {
			this.removeView(webview);
		}

		webview = new WebView(context);

		this.addView(webview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		webview.setPadding(0, 0, 0, 0);
		webview.setBackgroundColor(Color.TRANSPARENT);

		// The banner HTML templates rely on script to set the viewport scale.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setFitsSystemWindows(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webview.getSettings().setMixedContentMode(
					WebSettings.LOAD_NORMAL);
		}
		webview.getSettings().setUseWideViewPort(true);
		// Gives the view an id so the click layer in standardBannerAction can align its edges to
		// it.
		webview.setId(webview.hashCode());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			webview.getSettings().setLoadWithOverviewMode(true);
		}
		// Content is always fetched again instead of reused from the WebView cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setSupportZoom(false);

	}

	// Clearing the timestamp lifts the 60-second hold that setSID applies after a media login.
	protected static void onCreate(Activity activity, Bundle savedInstanceState, String twitter_key) {
		Config.MediaLoginTimeStamp = 0;
	}

	protected static void onDestroy() {
		SocialMediaUtil.onDestroy();
	}

	// Runs on the handler thread with a parsed feed: rejects empty banners, applies the
	// media-player guards, handles zero-size banners, marks cached content, then dispatches on
	// banner type.
	final void onFeedCompleted(AdRoot root) {

		Config.LogDebug("AdControl", "XML Data Feed Completed");
		if (root.banner == null || root.banner.banner_content_url == null
				|| "".equals(root.banner.banner_content_url)) {
			if (onPMAdListener != null) {
				onPMAdListener.onFailedToLoad(new Exception(
						"Return item is emtpy"));
			}
		} else {
			// While the audio player is open only standard banners go through; any other type is
			// dropped without a callback.
			if (MediaPlayerDialog.isShown.get()
					&& !root.banner.banner_type.equals("bannerad")) {
				Config.LogDebug("AdControl",
						"Media Player is Shown, Only Starndard Banner will be executed");
				return;
			} else if (Commons.justPlayVideoBanner
					&& (root.banner.banner_type.equals("audioad") || root.banner.banner_type
							.equals("videoad"))) {
				Config.LogDebug("AdControl",
						"Video Player is just played, Media Banner will not be executed");
				Commons.justPlayVideoBanner = false;
				return;
			}

			// handles clicks on the banner when the banner itself takes no user interaction
			final OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Config.LogDebug("AdControl", "Banner Clicked");
				}
			};

			if (onPMAdListener != null) {
				onPMAdListener.onFeedCompleted();
			}

			// Non-media banners with height of at most 1 are never shown: the view is counted and
			// success is reported straight away.
			if (root.banner.banner_height <= 1
					&& !root.banner.banner_type.equals("audioad")
					&& !root.banner.banner_type.equals("videoad")) {// zero
																	// banner
																	// size
				Commons.logAdEvent(root.tracker.view_tracker_url, "View Tracker");
				if (onPMAdListener != null) {
					onPMAdListener.onAdLoadCompleted();
				}
				return;
			}

			// The cache record is one string of downloaded zip URLs, so a zip counts as cached
			// when its URL appears anywhere in it as a substring.
			SharedPreferences sharedPref = context.getSharedPreferences(
					"pixel_preCachePref", Context.MODE_PRIVATE);
			String downloadedFiles = sharedPref
					.getString("downloaded", "");
			String zipURL = root.banner.banner_content_zip;

			if (zipURL != null && !zipURL.trim().equals("")
					&& downloadedFiles.indexOf(zipURL) >= 0) {
				Config.LogDebug("AdControl", "Cached Item: "
						+ root.banner.banner_content_zip);
				root.banner.isCached = true;
			}

			Config.LogDebug("AdControl",
					"Banner Type: " + root.banner.banner_type);
			
			// Removes each "$$" pair, so "a$$b" becomes "ab" and "$$$" becomes "$".
			root.banner.banner_content_url = root.banner.banner_content_url.replaceAll("\\$\\$", "");
			
			// Every case stores the banner size for getAdWidth and getAdHeight and fires the
			// tracker; all except bannerad also update the frequency cap for this SID.
			switch (root.banner.getBannerType()) {
			case splashad:
				adWidth = root.banner.banner_width;
				adHeight = root.banner.banner_height;
				splashBannerInit(root, splashBannerBrowser(root, listener));
				fireComscoreTracker(root);

				FrequencyCapHandler.update(context, SID, root.banner.bannerid
						+ "", root.banner.fc_dura);
				break;
			case crazyad:
				adWidth = root.banner.banner_width;
				adHeight = root.banner.banner_height;
				splashBannerInit(root, crazyBannerBrowser(root, listener));
				fireComscoreTracker(root);

				FrequencyCapHandler.update(context, SID, root.banner.bannerid
						+ "", root.banner.fc_dura);
				break;
			case overlayad:
				adWidth = root.banner.banner_width;
				adHeight = root.banner.banner_height;
				splashBannerInit(root, overlayBannerBrowser(root, listener));
				fireComscoreTracker(root);

				FrequencyCapHandler.update(context, SID, root.banner.bannerid
						+ "", root.banner.fc_dura);
				break;
			case bannerad:
				adWidth = root.banner.banner_width;
				adHeight = root.banner.banner_height;
				standardBannerAction(root, listener);
				fireComscoreTracker(root);

				break;
			case audioad:
				adWidth = root.banner.banner_width;
				adHeight = root.banner.banner_height;
				audioBannerAction(root);
				fireComscoreTracker(root);

				FrequencyCapHandler.update(context, SID, root.banner.bannerid
						+ "", root.banner.fc_dura);
				break;
			case videoad:
				adWidth = root.banner.banner_width;
				adHeight = root.banner.banner_height;
				videoBannerAction(root);
				fireComscoreTracker(root);

				FrequencyCapHandler.update(context, SID, root.banner.bannerid
						+ "", root.banner.fc_dura);
				break;
			// Unknown types return before the view tracker below, so only handled banners are
			// counted.
			default:
				if (onPMAdListener != null)
					onPMAdListener
							.onFailedToLoad(new Exception("unKnown Banner Type"));
				return;
			}

			Commons.logAdEvent(root.tracker.view_tracker_url, "View Tracker");
		}
	}

	protected static void onPause() {
		SocialMediaUtil.onPause();
	}

	protected static void onResume() {
	}

	protected static void onSaveInstanceState(Bundle outState) {

	}

	// Builds a TransparentBrowser, passing the click listener only when the banner does not accept
	// user interaction.
	private ClassicBrowser overlayBannerBrowser(final AdRoot root,
			final OnClickListener listener) {

		TransparentBrowser browser = null;

		if (root.banner.user_interaction.equals("YES")) {
			browser = new TransparentBrowser(context, language, root,
					onDialogCreateListener);
		} else {
			browser = new TransparentBrowser(context, language, root, listener,
					onDialogCreateListener);
		}
		return browser;
	}

	public static void setTwitterKey(String key, String secret) {
		SocialMediaUtil.twitter_appkey = key;
		SocialMediaUtil.twitter_appsecret = secret;
		// The callback URL is built from the key, so key and callback always change together.
		SocialMediaUtil.TWITTER_CALLBACK_URL = "oauth://" + key;
	}

	public static void setWeiboKey(String key) {
		SocialMediaUtil.weibo_appkey = key;
	}

	// Forces the close button on before building a ClassicBrowser, so splash banners never hide it
	// in splashBannerInit; crazy and overlay banners keep the feed's value.
	private ClassicBrowser splashBannerBrowser(final AdRoot root,
			final OnClickListener listener) {

		ClassicBrowser browser = null;

		root.banner.close_button = "YES";

		if (root.banner.user_interaction.equals("YES")) {
			browser = new ClassicBrowser(context, language, root,
					onDialogCreateListener);
		} else {
			browser = new ClassicBrowser(context, language, root, listener,
					onDialogCreateListener);
		}
		return browser;
	}

	// Loads banner content into a dialog browser; any exception is reported through onFailedToLoad
	// instead of escaping.
	@SuppressWarnings("deprecation")
	private void splashBannerInit(final AdRoot root,
			final ClassicBrowser browser) {
		try {
			if (root.banner.close_button.equals("NO")) {
				browser.setCloseButtonVisibility(View.GONE);
			}

			browser.setImageLogoVisibility(View.GONE);

			// While loading, only the load-completed event is forwarded; the caller's listener
			// replaces this one once the load calls have been issued.
			browser.setOnPMAdListener(new OnPMAdListener() {
				@Override
				public void onAdLoadCompleted() {
					Config.LogDebug("AdControl", "OnAdCompleted");
					if (onPMAdListener != null)
						onPMAdListener.onAdLoadCompleted();
				}

				@Override
				public void onFeedCompleted() {
				}

				@Override
				public void onFailedToLoad(Exception e) {
				}

				@Override
				public void onBrowserClosed() {
				}
			});

			// Scale maps the banner width to the screen width, for example 1080 px screen and 320
			// px banner give 3.375, which the page script then divides by devicePixelRatio.
			float width = CustomWidth > 0 ? CustomWidth : display.getWidth();
			final float scale = width / root.banner.banner_width;

			if (root.banner.isCached) {
				// Cached content lives in a folder under the app files directory named from the
				// zip URL; it serves as base URL so the image can be referenced by file name
				// alone.
				String url = "file://" + context.getFilesDir().toString() + "/"
						+ PreCacheHandler.getFolderNameFromURL(root.banner.banner_content_zip)
						+ "/";

				if (root.banner.banner_content_type.equals("image")) {
					Config.LogDebug("AdControl", "Banner Resource is Cached Image");

					final String html = "<img style=\"width:100%\" "
							+ "src=\"" + TextUtils.htmlEncode(PreCacheHandler.getFileNameFromURL(root.banner.banner_content_url)) + "\"/>";
					browser.loadDataWithBaseURL(
							url,
							String.format(BROWSER_HTML_FORMAT, .5, html));
				} else {
					Config.LogDebug("AdControl", "Banner Resource is Cached Link");
					url += PreCacheHandler.getFileNameFromURL(root.banner.banner_content_url);
					browser.loadUrl(url);
				}
			} else {
				if (root.banner.banner_content_type.equals("image")) {
					Config.LogDebug("AdControl", "Banner Resource is Image");
					final String html = "<img style=\"width:100%\" "
							+ "src=\"" + TextUtils.htmlEncode(root.banner.banner_content_url) + "\"/>";
					browser.loadDataWithBaseURL(
							String.format(BROWSER_HTML_FORMAT, .5, html));
				} else if (root.banner.banner_content_type.equals("html")) {
					Config.LogDebug("AdControl", "Banner Resource is Html");
					final String html = "<div style='320px;float:left'>"
							+ root.banner.banner_content_url + "</div>";
					browser.loadDataWithBaseURL(
							String.format(BROWSER_HTML_FORMAT, scale, html));
				} else {
					Config.LogDebug("AdControl", "Banner Resource is Link");
					browser.loadUrl(root.banner.banner_content_url);
				}
			}

			// From here on browser events go straight to the host listener.
			browser.setOnPMAdListener(onPMAdListener);

		} catch (Exception ex) {
			ex.printStackTrace();
			if (onPMAdListener != null) {
				onPMAdListener.onFailedToLoad(ex);
			}
		}
	}

	// Renders the banner inline: new WebView, optional click layer, size ratio, content load, then
	// a client that shows the view and reports completion when the page finishes.
	private void standardBannerAction(final AdRoot root,
			final OnClickListener listener) {
		initWebView();

		// Without user interaction a clickable FrameLayout aligned to all four WebView edges sits
		// on top and takes the taps meant for the page.
		if (!root.banner.user_interaction.equals("YES")) {
			FrameLayout layer = new FrameLayout(context);
			LayoutParams alignParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			alignParams.addRule(ALIGN_LEFT, webview.getId());
			alignParams.addRule(ALIGN_RIGHT, webview.getId());
			alignParams.addRule(ALIGN_TOP, webview.getId());
			alignParams.addRule(ALIGN_BOTTOM, webview.getId());

			layer.setClickable(true);
			layer.setOnClickListener(listener);
			this.addView(layer, alignParams);
		}

		try{
			// Height over width, for example 50/320 = 0.15625; onMeasure applies it to the width.
			bannerRatio = (float)root.banner.banner_height/root.banner.banner_width;
			// An exact zero spec gives a zero width to onMeasure, so unless a width was already
			// latched the view reports 0 by 0 until the next layout pass.
			this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),  
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY)); 
		}catch(Exception e){
			e.printStackTrace();
		}
		float width = CustomWidth > 0 ? CustomWidth : display.getWidth();
		final float scale = width / root.banner.banner_width;

		if (root.banner.isCached) {
			String url = "file://" + context.getFilesDir().toString() + "/"
					+ PreCacheHandler.getFolderNameFromURL(root.banner.banner_content_zip)
					+ "/";

			if (root.banner.banner_content_type.equals("image")) {
				Config.LogDebug("AdControl", "Banner Resource is Cached Image");
				final String html = "<img style=\"width:100%\" "
						+ "src=\"" + TextUtils.htmlEncode(PreCacheHandler.getFileNameFromURL(root.banner.banner_content_url)) + "\"/>";
				// Scale 0.0 makes the viewport script set scale 0 for images, leaving sizing to
				// the 100% width style.
				webview.loadDataWithBaseURL(
						url,
						String.format(STANDARD_BANNER_HTML_FORMAT, 0.0, html),
						"text/html", "utf8", null);
			} else {
				Config.LogDebug("AdControl", "Banner Resource is Cached Link");
				url += PreCacheHandler.getFileNameFromURL(root.banner.banner_content_url);
				webview.loadUrl(url);
			}
		} else {
			if (root.banner.banner_content_type.equals("image")) {
				Config.LogDebug("AdControl", "Banner Resource is Image");
				final String html = "<img style=\"width:100%\" "
						+ "src=\"" + TextUtils.htmlEncode(root.banner.banner_content_url) + "\"/>";
				webview.loadDataWithBaseURL(null, String.format(STANDARD_BANNER_HTML_FORMAT, 0.0, html), "text/html",
						"utf8", null);
			} else if (root.banner.banner_content_type.equals("html")) {
				Config.LogDebug("AdControl", "Banner Resource is Html");
				final String html = "<div style='320px;float:left'>"
						+ root.banner.banner_content_url + "</div>";
				webview.loadDataWithBaseURL(null,
						String.format(STANDARD_BANNER_HTML_FORMAT, scale, html),
						"text/html", "utf8", null);
			} else {
				Config.LogDebug("AdControl", "Banner Resource is Link");
				webview.loadUrl(root.banner.banner_content_url);
			}
		}

		// The view was hidden in init and by destroyAd; it only becomes visible once the page
		// reports finished.
		webview.setWebViewClient(new CustomWebViewClient(this.context,
				this.language, root, onDialogCreateListener) {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				AdControl.this.setVisibility(VISIBLE);
				Config.LogDebug("AdControl", "onPageFinished");
				try {
					if (onPMAdListener != null) {
						onPMAdListener.onAdLoadCompleted();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	private void videoBannerAction(final AdRoot root) {
		try {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

			intent.setDataAndType(Uri.parse(root.banner.banner_content_url),
					"video/*");
			Commons.justPlayVideoBanner = true;
			context.startActivity(intent);
		} catch (Exception e) {

			Toast.makeText(context, language.FAILED_OPEN_LINK,
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	// Forwards to the host listener without a null check, so setOnPMAdListener must have been
	// called first; the three methods below behave the same.
	public void OnAdLoadCompleted() {
		onPMAdListener.onAdLoadCompleted();
	}

	public void OnAdapterFeedCompleted() {
		onPMAdListener.onFeedCompleted();
	}

	public void OnBrowserCloseListener() {
		onPMAdListener.onBrowserClosed();
	}

	public void OnFailedToLoadListener(Exception ex) {
		onPMAdListener.onFailedToLoad(ex);
	}

	// Precache helpers rely on cache existing; failures, including a missing handler, are logged
	// and ignored.
	public void clearTimeStamp() {
		try {
			cache.clearTimeStamp();
		} catch (Exception ex) {
			Config.LogDebug("precacheHandler", "problem clearing timestamp");
		}
	}

	// Hides the view, drops the click layer, dismisses every dialog registered for this SID and
	// clears three browser shown-flags so new ad dialogs can open.
	public void destroyAd() {
		Config.LogDebug("AdControl", "destroyAd");
		setVisibility(View.GONE);
		this.removeAllViews();

		// The current WebView is re-added so the next initWebView still finds and removes it.
		if (webview != null)
			addView(webview);

		dismissAllDialogs();
		CustomBuilder.isShown.set(false);
		ClassicBrowser.isShown.set(false);
		FullScreenBrowser.isShown.set(false);
	}

	public void enablePreCache(boolean value) {
		enablePreCache = value;
	}

	public int getAdHeight() {
		return adHeight;
	}

	public int getAdWidth() {
		return adWidth;
	}

	public void initDebug(TextView textView, EditText httpText) {
		Config.initDebug(textView, httpText, handler);
	}

	public void log(String tag, String msg) {
		Config.LogDebug(tag, msg);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = measuredWidth > 0 ? measuredWidth : getMeasuredWidth();
		setMeasuredDimension(measuredWidth, (int)(measuredWidth * bannerRatio));
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		Config.LogDebug("AdControl", "onWindowVisibilityChanged");
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			int rotation = display.getOrientation();

			try {
				int orientation = Commons.getOrientationBySID(SID);

				if (rotation != orientation) {
					Config.LogDebug("AdControl", "Orientation change to "
							+ (rotation == Surface.ROTATION_90 ? "Portrait" : "Landscape"));
					Commons.setOrientationBySID(SID, rotation);
					destroyAd();
				} else {
					if (MediaPlayerDialog.mediaDialog != null)
						MediaPlayerDialog.mediaDialog.dismiss();
				}
			} catch (Exception er) {
				Commons.setOrientationBySID(SID, display.getOrientation());
				Commons.setOpenedDialogsBySID(SID, new ArrayList<Dialog>());
				if (MediaPlayerDialog.mediaDialog != null)
					MediaPlayerDialog.mediaDialog.dismiss();
			}
		}
	}

	// Only a NullPointerException is caught here, which covers the case where pre-caching was
	// never enabled.
	public void preCacheFileOperation(String ID) {
		try {
			cache.filesOperation(ID);
		} catch (NullPointerException ex) {
			Config.LogDebug("precacheHandler",
					"precache operation error: NullPointer");
		}
	}

	public void setContext(Context context){
		this.context = context;
	}
	
	// Converts dp to pixels, so 320 on a density of 3.0 stores 960.
	public void setCustomWidth(int width) {
		CustomWidth = (int) (width * context.getResources()
						.getDisplayMetrics().density);
	}

	public void setOnPMAdListener(OnPMAdListener listener) {
		onPMAdListener = listener;
	}

	public void setOnPreCacheCompletedListener(
			OnPreCacheCompletedListener listener) {
		onPreCacheCompletedListener = listener;
	}

	public void setOnPreCacheFailedListener(OnPreCacheFailedListener listener) {
		onPreCacheFailedListener = listener;
	}

	// Accepts only a non-empty all-digit id, since matches needs the whole string to fit; "12a"
	// and "" are rejected with onFailedToLoad(null).
	public void setSID(final String sid) {
		if (sid == null || !sid.matches("[0-9]+")) {

			Config.LogDebug("AdControl", "Error SID:" + sid);
			if (onPMAdListener != null) {
				onPMAdListener.onFailedToLoad(null);
			}
		} else {

			// Within 60 seconds of a media login the call returns without fetching or storing the
			// SID; for a stamp of 1000 and a current time of 1030 the gap is 30, so it returns.
			if (Config.MediaLoginTimeStamp > 0) {
				int curTimeStamp = (int) (System.currentTimeMillis() / 1000);

				if (curTimeStamp - Config.MediaLoginTimeStamp < 60) {
					Config.LogDebug("AdControl", "Media login not expiry yet");
					return;
				} else {
					Config.MediaLoginTimeStamp = 0;
				}
			}

			this.SID = sid;

			if (this.enablePreCache) {
				initPrecacheHandler(sid);
			}

			Config.LogDebug("AdControl", "SID:" + SID);
			// Seeds orientation and dialog list only the first time a SID is seen, so views
			// sharing a SID share this state.
			if (!Commons.containSID(sid)) {
				Commons.setOrientationBySID(sid, display.getOrientation());
				Commons.setOpenedDialogsBySID(sid, new ArrayList<Dialog>());
			}

			// The feed is parsed on the executor thread; a non-null result is posted to the
			// handler so rendering happens on the thread that owns the view.
			feedExecutor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						final AdRoot root = new CommonXMLHandler().update(
								context, sid);

						if (root != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									try {
										Config.LogDebug("AdControl",
												"passing result: " + root);

										onFeedCompleted(root);
									} catch (Exception ex) {
										Config.LogDebug("AdControl",
												"onFeedCompleted Error");

										if (onPMAdListener != null) {
											onPMAdListener.onFailedToLoad(ex);
										}
									}
								}
							});
						} else {
							// A null result ends quietly with no listener callback.
							Config.LogDebug("AdControl", "XML Null Result");
						}
					} catch (Exception e) {
						Config.LogDebug("AdControl", "SID Can not be set");
						if (onPMAdListener != null) {
							onPMAdListener.onFailedToLoad(e);
						}
					}
				}
			});
		}
	}

	// Stores the coordinates in Commons as "latitude,longitude", for example "22.3,114.1", before
	// the feed request is queued.
	public void setSID(final String sid, double latitude, double longitude) {
		Config.LogDebug("AdControl", "set SID with GPS, latitude:" + latitude
				+ " longitude:" + longitude);
		Commons.gpsLocation = latitude + "," + longitude;
		setSID(sid);
	}

	public void setUserAttributes(Bundle userAttributes) {
		this.userAttributes = userAttributes;
	}

	public void stopPreCache(boolean value) {
		try {
			cache.stopPreCache(value);
		} catch (Exception ex) {
			Config.LogDebug("precacheHandler", "problem stopping precache");
		}
	}

	// Delegates to the two-argument constructor, which already runs init, then runs init again
	// with no attributes; the language from the first run is kept because init only fills it when
	// it is null.
	public AdControl(Context context) {
		this(context, null);
		this.init(context, null, null);
	}

	public AdControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context, attrs, null);
	}

	public AdControl(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.init(context, attrs, null);
	}

	// Lets code pick the language when no XML attribute supplies one.
	public AdControl(Context context, AttributeSet attrs,
			int defStyleAttr, Config.Language l) {
		super(context, attrs, defStyleAttr);
		this.init(context, attrs, l);
	}

}
