/*
 * Checks the splash screen's ad path with ads enabled. setUp starts both servers, sets
 * Config.adEnabled and the has_image_advertise preference, and each test builds WelcomeActivity
 * and idles the main looper. One test waits for the ad's WebView, finishes its page by hand and
 * times the hand-off to HomePageActivity; the other stops AdServer and expects the hand-off
 * without an ad.
 */
package com.sysato.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.bravovio.Config;
import com.bravovio.ad.AdsTest;
import com.bravovio.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import standin.ads.AdServer;

/**
 * The splash screen asks for its ad where ads are on, shows it, and then opens the first tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Before
    public void setUp() {
        StandIns.api();
        StandIns.ads();
        Config.adEnabled = true;
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "has_image_advertise", true);
    }

    @Test
    public void theSplashShowsTheStandInsAdAndThenOpensTheFirstTab() {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // The ad loads in the background, so the test idles until its WebView exists under
        // welcomeView.
        StandIns.idleUntil(() -> AdsTest.webView(splash.welcomeView) != null);
        WebView web = AdsTest.webView(splash.welcomeView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("/ad.png"));

        // the page has loaded: the ad is shown and stays two seconds
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        assertTrue(splash.adShown);
        // At 1900 ms nothing has started yet; another 200 ms passes the two-second mark, and
        // HomePageActivity must start by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadow.peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(HomePageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheAdServerDownTheSplashOpensTheFirstTab() {
        AdServer.stop();
        try {
            WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            StandIns.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertEquals(HomePageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            StandIns.ads();
        }
    }
}
