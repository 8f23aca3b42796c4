/*
 * Sends links through BaseLoadingActivity.startInfoRequest from a running HomePageActivity and
 * checks which screen each one starts and with which extras. It also drives WebActivity through
 * the WebViewClient and WebChromeClient that Robolectric's ShadowWebView records. route() wraps
 * startInfoRequest and returns the next started intent; browse() builds a WebActivity on the
 * address given in "show_web". The browser tests call the client callbacks themselves, in the
 * order a page load would, and check the progress bar, the error view, toasts and the last loaded
 * URL.
 */
package com.sysato.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sysato.kankan.service.types.PeopleDetailInfo;
import com.sysato.kankanlite.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.api.ApiServer;

/**
 * Links through UriRouter from a running tab, and the in-app browser (the WebView is Robolectric's
 * shadow, which records what is loaded).
 */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    static Intent route(BaseLoadingActivity from, String link) {
        // The route may load info before starting a screen, so the intent is taken through
        // StartTest.next instead of read straight off the shadow.
        from.startInfoRequest(link);
        return StartTest.next(from);
    }

    static void assertStarts(Class<? extends Activity> screen, Intent intent) {
        // The check compares the component's class name, so it proves which activity is targeted
        // but not the intent's action.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    static WebActivity browse(String url) {
        // WebActivity takes the address to open from the "show_web" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("show_web", url);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void eachLinkStartsTheScreenItNames() {
        StandIns.api();
        HomePageActivity tab = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Intent intent = route(tab, "truecolor-kankan://videos/101");
        assertStarts(VideoDetailActivity.class, intent);
        assertEquals(101, intent.getIntExtra("video_id", -1));
        intent = route(tab, "truecolor-kankan://videos/201/x/2");
        assertStarts(PlayerActivity.class, intent);
        assertEquals(201, intent.getIntExtra("video_id", -1));
        assertEquals(2, intent.getIntExtra("episode_id", -1));
        intent = route(tab, "truecolor-kankan://people/1006");
        assertStarts(PeopleDetailActivity.class, intent);
        assertEquals("周小米", ((PeopleDetailInfo) intent.getParcelableExtra("detail_people")).name);
        // Person 1009 is added with a name only and appears in no video, yet the link still opens
        // their page.
        ApiServer.set("$.people['1009']", Map.of("name", "新人")); // in no video yet
        assertStarts(PeopleDetailActivity.class, route(tab, "truecolor-kankan://people/1009"));
        intent = route(tab, "truecolor-kankan://search/夜行");
        assertStarts(VideoSearchActivity.class, intent);
        assertEquals("夜行", intent.getStringExtra("search_word"));
        intent = route(tab, "truecolor-kankan://categories/2");
        assertStarts(VideoSearchActivity.class, intent);
        assertEquals(2, intent.getIntExtra("show_category", -1));
        intent = route(tab, "truecolor-kankan://toplist/1/3");
        assertStarts(ChannelsActivity.class, intent);
        assertEquals(1, intent.getIntExtra("type", -1));
        assertEquals(3, intent.getIntExtra("order", -1));
        intent = route(tab, "truecolor-kankan://feedbacks");
        assertStarts(MoreActivity.class, intent);
        assertTrue(intent.getBooleanExtra("show_feedback", false));
        // Everything after "open/" is passed on whole, query string included, as the address for
        // the in-app browser.
        intent = route(tab, "truecolor-kankan://open/http://feed.example/a?b=c");
        assertStarts(WebActivity.class, intent);
        assertEquals("http://feed.example/a?b=c", intent.getStringExtra("show_web"));
        // A plain web address with no app scheme also opens in the in-app browser.
        intent = route(tab, "https://feed.example/page");
        assertStarts(WebActivity.class, intent);
        assertEquals("https://feed.example/page", intent.getStringExtra("show_web"));
        // The "webview/" prefix gives an ACTION_VIEW intent with the address as its data, which
        // hands the page to an outside browser.
        intent = route(tab, "truecolor-kankan://webview/http://feed.example/out");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://feed.example/out", intent.getDataString());
        // The "out" prefix is dropped, and what is left becomes the data of an ACTION_VIEW intent.
        intent = route(tab, "outhttps://feed.example/out");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://feed.example/out", intent.getDataString());
    }

    @Test
    public void linkWithAWordForItsNumberFindsNoVideoAndOpensNothing() {
        StandIns.api();
        HomePageActivity tab = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // The call returns 1 here; the test then waits for the loading dialog to be cleared and
        // checks that no screen was started.
        assertEquals(1, tab.startInfoRequest("truecolor-kankan://videos/abc"));
        StartTest.run(() -> tab.progressDialog == null);
        assertNull(shadowOf(tab).getNextStartedActivity());
    }

    @Test
    public void aLinksLoadingDialogStaysOnTheScreenThatOpenedIt() {
        StandIns.api();
        ActivityController<HomePageActivity> tab = Robolectric.buildActivity(HomePageActivity.class).setup();
        // Video 502's info is requested, and the dialog is checked while that request is still
        // open.
        tab.get().startInfoRequest("truecolor-kankan://videos/502");
        assertTrue(tab.get().progressDialog.isShowing());
        // Home is pressed while the video's info loads, then the My tab opens (from a notification).
        tab.pause().stop();
        // The new screen's progressDialog is null, so a dialog belongs to the activity that opened
        // it and is not carried over to a later one.
        MySysatoActivity my = Robolectric.buildActivity(MySysatoActivity.class).create().start().get();
        assertNull(my.progressDialog);
    }

    @Test
    public void browserShowsThePageAndRoutesAppLinksInIt() {
        WebActivity web = browse("http://feed.example/page");
        WebView view = web.webView;
        ShadowWebView shadow = shadowOf(view);
        assertEquals("http://feed.example/page", shadow.getLastLoadedUrl());
        // The progress bar shows from the start of the load; progress 100 hides it, and the
        // received title goes into the title view.
        assertEquals(View.VISIBLE, web.progressBar.getVisibility());
        shadow.getWebChromeClient().onReceivedTitle(view, "页面");
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals("页面", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, web.progressBar.getVisibility());

        // An app-scheme link returns true, so the WebView does not load it; the link is routed to
        // the search screen instead, and the last loaded page stays the same.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "truecolor-kankan://search/夜行"));
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertStarts(VideoSearchActivity.class, intent);
        assertEquals("夜行", intent.getStringExtra("search_word"));
        assertEquals("http://feed.example/page", shadow.getLastLoadedUrl());
        // An ordinary http address returns false, which leaves the WebView to load it.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://feed.example/next"));
    }

    @Test
    public void failedPageShowsTheErrorViewUntilRetryLoadsIt() {
        WebActivity web = browse("http://feed.example/page");
        WebView view = web.webView;
        ShadowWebView shadow = shadowOf(view);
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://feed.example/next");
        // The error is reported before progress reaches 100; the finished load then shows the
        // error view and hides the WebView.
        shadow.getWebViewClient().onReceivedError(view, -2, "failed", "http://feed.example/next");
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.VISIBLE, web.errorView.getVisibility());
        assertEquals(View.GONE, view.getVisibility());

        // Retry reloads the address that failed, not the first page. A load that finishes without
        // an error brings back the WebView and hides the error view.
        web.errorView.findViewById(R.id.loading_error_btn).performClick();
        assertEquals("http://feed.example/next", shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, web.errorView.getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void withoutNetworkTheBrowserSaysSo() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the broadcast and the main-looper idle let connectivity
        // receivers run before the browser is built.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(app.getMainLooper()).idle();
        WebActivity web = browse("http://feed.example/page");
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, web.errorView.getVisibility());
        // The toast is reset so the next check proves that the blocked link shows the message
        // again. With no network, even an http address returns true and is not loaded.
        ShadowToast.reset();
        assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, "http://feed.example/next"));
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }
}
