/*
 * Exercises the Channels screen against the API server. It covers paging a list of movies,
 * retrying after a failed load, changing the channel, order and filter, and switching between
 * list, grid and gallery views. It also covers tapping and long-pressing in the gallery. The
 * helpers lay out the window at a fixed size, send touches with real hold times, and read started
 * intents and adapter titles.
 */
package com.sysato.kankan;

import static com.sysato.kankan.StartTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.VideoDao;
import com.sysato.kankan.view.QxGallery;
import com.sysato.kankanlite.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.api.ApiServer;

/**
 * The Channels tab against the API stand-in (5 movies, 4 a page; 2 cartoons: 森林小队 from Japan
 * rated 4.2, 纸飞机 from mainland China rated 4.0).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsActivityTest {

    @Before
    public void setUp() {
        StandIns.api();
        // Clearing the API cache stops responses stored by an earlier test from answering this
        // test's requests.
        ApiCacheManager.clearAll();
        // The filter is static and carries over to the next screen, as it does in the app.
        ChannelsActivity.filterId = -1;
        ChannelsActivity.filterName = null;
        ChannelsActivity.filterSource = null;
    }

    @Test
    public void listsTheFirstPageOfMoviesAndScrollingLoadsTheNext() {
        ChannelsActivity activity = Robolectric.setupActivity(ChannelsActivity.class);
        ListView list = activity.findViewById(R.id.video_list_view);
        // Most played first, a page of four.
        run(() -> activity.adapter.count == 4);
        assertEquals(Arrays.asList("星际信使", "夜行列车", "海上灯塔", "北方的雪"), titles(activity));
        // Five movies at four a page leave one more page, so hasMore is true after the first page.
        assertTrue(activity.adapter.hasMore());

        // A row's play icon opens the detail screen, once the video's info is in.
        list.getChildAt(0).findViewById(R.id.play_indicator).performClick();
        // The first row is 星际信使, and its play icon starts the detail screen with video id 104.
        assertStarted(activity, VideoDetailActivity.class, 104);

        // Scrolling to the end loads page two.
        list.setSelection(3);
        run(() -> activity.adapter.count == 5);
        assertEquals("小镇来客", titles(activity).get(4));
        assertTrue(!activity.adapter.hasMore());
        assertEquals(5, list.getAdapter().getCount());

        // The display mode button turns the list into a grid, then a gallery, and remembers it.
        View mode = activity.findViewById(R.id.display_mode_btn);
        mode.performClick();
        run(() -> mode.isEnabled());
        assertTrue(activity.adapter instanceof ChannelGridAdapter);
        assertEquals(5, ((GridView) activity.findViewById(R.id.video_grid_view)).getAdapter().getCount());
        // Grid is stored as style 1 and gallery as style 0. The button is disabled while the
        // switch is in progress, so each wait is for it to be enabled again.
        assertEquals(1, AppPrefs.getToplistStyle(activity));
        mode.performClick();
        run(() -> mode.isEnabled());
        assertTrue(activity.adapter instanceof ChannelsGalleryAdapter);
        assertEquals(0, AppPrefs.getToplistStyle(activity));
    }

    @Test
    public void aFailedLoadOffersRetryWhichLoadsTheList() {
        // The server is stopped before the activity starts, so the very first load fails.
        ApiServer.stop();
        ChannelsActivity activity = Robolectric.setupActivity(ChannelsActivity.class);
        try {
            // The wait for adapter state 2 is done with the server down; after it, the last list
            // row carries the error button.
            run(() -> activity.adapter.state == 2);
        } finally {
            ApiServer.start();
        }
        ListView list = activity.findViewById(R.id.video_list_view);
        // The list is laid out first so that its rows, the error footer included, exist as
        // children.
        layout(activity);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.loading_error_btn).performClick();
        run(() -> activity.adapter.count == 4);
    }

    @Test
    public void channelOrderAndFilterNarrowTheListAndAreRemembered() {
        ChannelsActivity activity = Robolectric.setupActivity(ChannelsActivity.class);
        activity.findViewById(R.id.cartoon).performClick();
        activity.findViewById(R.id.top_rate).performClick();
        // Rated 4.2 then 4.0 under the top-rated order.
        run(() -> titles(activity).equals(Arrays.asList("森林小队", "纸飞机")));

        activity.findViewById(R.id.filter_btn).performClick();
        // The popup and its options appear asynchronously, so the wait also requires the option
        // text to be present.
        run(() -> activity.filterPopup != null && activity.filterPopup.isShowing()
                && find(activity.filterPopup.contentView, "中国大陆") != null);
        find(activity.filterPopup.contentView, "中国大陆").performClick();
        run(() -> titles(activity).equals(Arrays.asList("纸飞机")));

        // Cartoon under the top-rated order is stored as category 2 and type 1.
        assertEquals(2, AppPrefs.getLastToplistCategory(activity));
        assertEquals(1, AppPrefs.getLastToplistType(activity));
    }

    @Test
    public void galleryTapPlaysAndLongPressMenuAddsAFavourite() {
        // The style is set before launch so the screen opens as a gallery.
        AppPrefs.setToplistStyle(RuntimeEnvironment.getApplication(), 0);
        ChannelsActivity activity = Robolectric.setupActivity(ChannelsActivity.class);
        QxGallery gallery = activity.findViewById(R.id.video_gallery_view);
        run(() -> activity.adapter.count >= 4);
        layout(activity);
        TextView infoTitle = activity.findViewById(R.id.info_title);
        assertEquals("星际信使", infoTitle.getText().toString());

        // The item right of the middle one: a tap selects it and plays it.
        View second = gallery.getChildAt(1);
        float x = (second.getLeft() + second.getRight()) / 2f;
        float y = (second.getTop() + second.getBottom()) / 2f;
        // A hold of 0 makes this a tap.
        touch(gallery, x, y, 0);
        assertStarted(activity, PlayerActivity.class, 102);
        assertEquals(1, gallery.getSelectedItemPosition());
        assertEquals("夜行列车", infoTitle.getText().toString());

        // A long press opens the menu (play, add to favourites) for the item under it.
        layout(activity);
        // After the selection moves, child 1 is the middle item, still video 102.
        View middle = gallery.getChildAt(1);
        // Holding for 1000 ms is long enough to trigger a long press.
        touch(gallery, (middle.getLeft() + middle.getRight()) / 2f, y, 1000);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, menu.getListView().getAdapter().getCount());
        // Item 1 of the two-entry menu adds the video to favourites.
        shadowOf(menu).clickOnItem(1);
        assertTrue(VideoDao.isVideoFavorite(activity, 102));
    }

    /**
     * Sends a down event, lets holdMillis plus 50 ms of main-looper time pass so any pending tap
     * or long-press callbacks run, then sends the up event at the same point. The second idle runs
     * the work the release posts.
     */
    private static void touch(View view, float x, float y, long holdMillis) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis + 50));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Measures the window at exactly 480x800 and lays it out so the adapter views create and place
     * their children, then runs the work this posts.
     */
    private static void layout(ChannelsActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the next started intent and checks its target screen and its video_id extra; -1 stands
     * for a missing extra.
     */
    private static void assertStarted(ChannelsActivity activity, Class<?> screen, int videoId) {
        Intent intent = StartTest.next(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(videoId, intent.getIntExtra("video_id", -1));
    }

    /**
     * Reads titles from the adapter for positions below count, so rows not yet loaded are left
     * out.
     */
    private static List<String> titles(ChannelsActivity activity) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < activity.adapter.count; i++) {
            titles.add(((VideoInfo) activity.adapter.getItem(i)).title);
        }
        return titles;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly, or null
     * if there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
