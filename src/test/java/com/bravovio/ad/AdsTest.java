/*
 * Drives the ad components in a Robolectric activity. A banner falls through to a vendor serving
 * HTML in a WebView. A house-first banner shows an image and reports its click target. The video's
 * ad config flags are read, and a pre-roll plays, reveals its skip button after a delay, and
 * finishes when skipped. Each test records listener events as strings and compares the exact
 * sequence.
 */
package com.bravovio.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bravovio.Config;
import com.bravovio.ad.ids.AdResourceIds;
import com.bravovio.ad.modules.ApiSitesLoadAdConfigInVideoResult;
import com.bravovio.util.PreferenceUtils;
import com.bravovio.web.RequestCallback;
import com.sysato.kankan.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Activity activity;
    private final List<String> events = new ArrayList<String>();
    /**
     * Failures are recorded without a vendor or code, so any failure shows up as "failed" in an
     * assertion on the full list.
     */
    private final AdEventListener listener = new AdEventListener() {
        @Override
        public void onAdLoaded(int vendor) {
            events.add("loaded " + vendor);
        }

        @Override
        public void onAdShown(int vendor) {
            events.add("shown " + vendor);
        }

        @Override
        public void onAdFailed(int vendor, int code) {
            events.add("failed");
        }

        @Override
        public void onAdFinished(int vendor) {
            events.add("finished " + vendor);
        }
    };

    @Before
    public void setUp() {
        // Ads are switched on and image ads allowed before AdLoader.init is called, and this
        // happens afresh for every test.
        StandIns.ads();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Config.adEnabled = true;
        PreferenceUtils.put(activity, "has_image_advertise", true);
        AdLoader.init(activity.getApplication());
    }

    @Test
    public void aBannerPassesTheVendorsWithoutFillAndShowsThePixelFeedsImage() {
        // The web view is added to the banner later, so the test polls the view tree for it.
        AdBannerView banner = new AdBannerView(activity, 7);
        activity.setContentView(banner);
        banner.setListener(listener);

        StandIns.idleUntil(() -> webView(banner) != null);
        WebView web = webView(banner);
        // The HTML loaded into the web view must reference /ad.png.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("/ad.png"));
        // Finishing the page by hand is what completes the load in this test. The event list must
        // then hold only the loaded and shown events for vendor 9, with no failure recorded for
        // vendors tried before it.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        assertEquals(List.of("loaded 9", "shown 9"), events);
    }

    @Test
    public void aHouseFirstBannerShowsTheHouseAdAndItsClickSendsItsTarget() {
        String[] message = new String[1];
        AdBannerView banner = new AdBannerView(activity, 7, "1kxun");
        activity.setContentView(banner);
        // This listener overrides only shown and message, so it captures the house ad's vendor 0
        // and its click target.
        banner.setListener(new AdEventListener() {
            @Override
            public void onAdShown(int vendor) {
                events.add("shown " + vendor);
            }

            @Override
            public void onAdMessage(String target) {
                message[0] = target;
            }
        });

        StandIns.idleUntil(() -> events.contains("shown 0"));
        // The banner's first child is the house image, and its drawable is 320 pixels wide.
        ImageView image = (ImageView) banner.getChildAt(0);
        assertEquals(320, image.getDrawable().getIntrinsicWidth());
        image.performClick();
        // Clicking the image passes a target ending in /landing to onAdMessage.
        assertTrue(message[0].endsWith("/landing"));
    }

    @Test
    public void theVideosAdConfigIsReadByThePayloadsKeys() {
        Object[] result = new Object[1];
        // The lambda is cast to RequestCallback to pick that overload of load, and the callback
        // stores the parsed config.
        AdConfigLoader.load(activity, 7, (RequestCallback) (action, params, data) -> result[0] = data);
        StandIns.idleUntil(() -> result[0] != null);
        // For video 7 the config shows the banner first and the interstitial not first.
        assertTrue(((ApiSitesLoadAdConfigInVideoResult) result[0]).bannerShowFirst);
        assertFalse(((ApiSitesLoadAdConfigInVideoResult) result[0]).interstitialShowFirst);
    }

    @Test
    public void thePreRollPlaysTheVastMediaAndCanBeSkippedAfterItsSkipInterval() {
        // Every media source reports a 10-second duration, so the pre-roll cannot finish on its
        // own during the 3 seconds the test advances.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        String[] url = new String[1];
        AdConfigLoader.load(activity, 7, new AdUrlListener() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onCompleteWithUrl(String adUrl) {
                url[0] = adUrl;
            }
        });
        // One idle of the main looper is enough for onCompleteWithUrl to set the URL before the
        // view is built from it.
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAdView preroll = new InterstitialAdView(activity, 7, url[0]);
        activity.setContentView(preroll);
        preroll.setListener(listener);

        StandIns.idleUntil(() -> events.contains("shown 10"));
        View skip = preroll.findViewById(AdResourceIds.ad_skip);
        // The skip button starts hidden and is visible after 3 seconds of looper time, so the skip
        // interval is no longer than 3 seconds.
        assertEquals(View.GONE, skip.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        // Skipping ends the ad with a finished event for vendor 10 and nothing else after it.
        assertEquals(List.of("loaded 10", "shown 10", "finished 10"), events);
    }

    /**
     * Searches depth first and returns the first WebView found, the view itself included, or null
     * if there is none.
     */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
