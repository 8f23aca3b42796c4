/*
 * Drives VideoDetailActivity, DoubanListActivity and PeopleDetailActivity under Robolectric on the
 * API data that StandIns.api() sets up, and reads or changes that data through ApiServer. Most
 * tests open the detail screen through detail(), which puts the video's info in ApiCacheManager
 * before the activity is built. Before tapping a related video or a grid item, a test clears that
 * cache so the screen has to fetch the info itself. Work that finishes later is waited on with
 * StartTest.run and a condition, and started screens are read from the shadow activity's queue of
 * started intents.
 */
package com.sysato.kankan;

import static com.sysato.kankan.StartTest.onScreen;
import static com.sysato.kankan.StartTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.PeopleDetailInfo;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.util.VideoDao;
import com.sysato.kankan.view.RelatedVideoView;
import com.sysato.kankan.view.item.GridVideoItem;
import com.sysato.kankan.view.people.PeopleHeaderView;
import com.sysato.kankan.view.people.SortBarView;
import com.sysato.kankanlite.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

/**
 * A video's detail, its reviews and a person's page, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Test
    public void detailShowsTheEpisodesPlaysOneAndRatingShowsTheNewAverage() {
        // Video 201 is a series, so its episodes are listed in episode_variety_list rather than
        // the movie layout.
        VideoDetailActivity detail = detail(201);
        assertEquals("青石巷", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        LinearLayout episodes = detail.findViewById(R.id.episode_variety_list);
        assertEquals(6, episodes.getChildCount());
        // Row labels count from one, so the second row (child index 1) reads as episode 2.
        assertEquals("  2.  第2集", ((TextView) episodes.getChildAt(1)).getText().toString());
        // Tapping child 1 starts the player with episode_id 1, so the id sent is the zero-based
        // row index while the label is one-based.
        episodes.getChildAt(1).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(201, play.getIntExtra("video_id", 0));
        assertEquals(1, play.getIntExtra("episode_id", -1));

        // The wait excludes ProgressDialog because it is itself an AlertDialog, and a loading
        // dialog shown first would otherwise end the wait before the rating choices appear.
        detail.findViewById(R.id.rate_btn).performClick();
        run(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // Item 4 is the fifth choice in the rating list.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(4);
        TextView average = detail.findViewById(R.id.video_rate_text);
        // The new average is read back from the screen and the count from ApiServer, so both the
        // display and the stored score show that the rating was submitted.
        run(() -> average.getText().toString().equals("4.3"));
        assertEquals(26, ApiServer.get("videos.201.score_count"));

        // A second tap on the same video gives the have_rate toast instead of the rating dialog.
        detail.findViewById(R.id.rate_btn).performClick();
        run(() -> detail.getString(R.string.have_rate).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMovieShowsItsLengthAndPlaysAndItsFavouriteToggleIsStored() {
        // Video 101 is a movie: its length is shown and the whole episode section is hidden.
        VideoDetailActivity detail = detail(101);
        assertEquals("1小时48分钟", ((TextView) detail.findViewById(R.id.video_duration)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.episode_container).getVisibility());
        detail.findViewById(R.id.play_indicator).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(101, play.getIntExtra("video_id", 0));

        // Each tap flips both the stored flag in VideoDao and the button label, so the two must
        // stay in step across two taps.
        TextView favourite = detail.findViewById(R.id.favorite);
        favourite.performClick();
        assertTrue(VideoDao.isVideoFavorite(detail, 101));
        assertEquals(detail.getString(R.string.unfavorite), favourite.getText().toString());
        favourite.performClick();
        assertFalse(VideoDao.isVideoFavorite(detail, 101));
        assertEquals(detail.getString(R.string.favorite), favourite.getText().toString());
    }

    @Test
    public void creditNamesOpenThePerson() {
        VideoDetailActivity detail = detail(101);
        TextView actors = detail.findViewById(R.id.video_actor);
        // The actor links may not be there yet when setup() returns, so the check waits until both
        // URLSpans exist before the first one is clicked.
        run(() -> ((Spanned) actors.getText()).getSpans(0, actors.length(), URLSpan.class).length == 2);
        ((Spanned) actors.getText()).getSpans(0, actors.length(), URLSpan.class)[0].onClick(actors);
        Intent person = StartTest.next(detail);
        assertEquals(PeopleDetailActivity.class.getName(), person.getComponent().getClassName());
        // The person travels to PeopleDetailActivity as a parcelable PeopleDetailInfo under
        // "detail_people", not as an id.
        assertEquals("苏晴", ((PeopleDetailInfo) person.getParcelableExtra("detail_people")).name);
    }

    @Test
    public void relatedVideosShowAndATapShowsThatVideo() {
        VideoDetailActivity detail = detail(101);
        ViewGroup related = detail.findViewById(R.id.video_related_container);
        run(() -> related.getChildCount() > 0);
        RelatedVideoView first = (RelatedVideoView) related.getChildAt(0);
        String title = first.title.getText().toString();
        // With the cache emptied, the tapped video has to be fetched. The same activity then shows
        // it, which is why the title of this detail screen is what changes.
        ApiCacheManager.clearAll();
        first.clickArea.performClick();
        run(() -> title.equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));
    }

    @Test
    public void aRelatedVideoShowsItsOwnEpisodeTabsCreditsAndEpisodes() {
        // The episode counts and tags below are set before the cache is filled, so every fetch
        // after this point sees them.
        StandIns.api();
        ApiServer.set("$.videos.201.episodes_count", 25);
        ApiServer.set("$.videos.202.episodes_count", 45);
        ApiServer.set("$.videos.202.tags", List.of(4, 1));
        ApiServer.set("$.videos.401.tags", List.of(10, 4));
        ApiCacheManager.clearAll();
        ApiCacheManager.cacheVideoInfo(TaskFactory.fetchVideoInfo(201));
        // Built here rather than through detail(), because detail() calls StandIns.api() again and
        // that call would come after the ApiServer.set calls above.
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("video_id", 201)).setup().get();
        LinearLayout tabs = detail.findViewById(R.id.episode_tab);
        // Tabs hold twenty episodes each, as 202's labels below show. So 201's 25 episodes give
        // two tabs: 1-20 and 21-25.
        assertEquals(2, tabs.getChildCount());

        // A longer series: its own three tabs.
        openRelated(detail, 202);
        // The same episode_tab layout is read again after the switch, so the activity refills it
        // in place instead of replacing it.
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            labels.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // 45 episodes in groups of twenty: two full tabs, then a last tab of the remaining five.
        assertEquals(List.of("1-20", "21-40", "41-45"), labels);

        // A variety show of three episodes: no tabs, and no actors.
        openRelated(detail, 401);
        // Three episodes need no tabs, so the tab row is hidden; this video also has no actors, so
        // that line is hidden too.
        assertEquals(View.GONE, detail.findViewById(R.id.episode_tab_container).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.video_actor).getVisibility());

        // A movie: its year and actors, and no episodes.
        openRelated(detail, 102);
        // The checks after 401 show that year and actors come back when a movie follows a variety
        // show, so fields hidden earlier are made visible again.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_year).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_actor).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.episode_container).getVisibility());
    }

    @Test
    public void aFavouriteKeptWithTwoOfItsEpisodesShowsThemAllOnceItsInfoIsIn() throws Exception {
        StandIns.api();
        Context app = RuntimeEnvironment.getApplication();
        VideoInfo tv = KankanApi.getInstance().getVideoInfo(201);
        // Saved as a favourite (the true flag), so it appears on the My screen's favourites list.
        VideoDao.saveVideoInfo(app, tv, true);
        // The background update keeps two of the series' episodes with the favourite.
        VideoDao.updateVideoMeta(app, tv, true);
        // Clearing the cache makes the detail screen fetch the full info. The test passes only if
        // all six episodes replace the two kept ones once that fetch lands.
        ApiCacheManager.clearAll();
        MySysatoActivity my = Robolectric.buildActivity(MySysatoActivity.class,
                new Intent(app, MySysatoActivity.class).putExtra("channel", 1)).setup().get();
        // performItemClick needs a view for position 0, so one is taken from the adapter.
        my.listView.performItemClick(my.listView.getAdapter().getView(0, null, my.listView), 0, 0);
        VideoDetailActivity detail = (VideoDetailActivity) StartTest.start(StartTest.next(my));
        LinearLayout episodes = detail.findViewById(R.id.episode_variety_list);
        // The check waits because the full episode list shows only after the fetch started by the
        // detail screen finishes.
        run(() -> episodes.getChildCount() == 6);
    }

    @Test
    public void reviewsListTheVideosReviewsAndOpenThemOnTheSite() {
        VideoDetailActivity detail = detail(101);
        // video_comment_url opens the review list, built here from the intent that the detail
        // screen started.
        detail.findViewById(R.id.video_comment_url).performClick();
        DoubanListActivity reviews = (DoubanListActivity) StartTest.start(shadowOf(detail).getNextStartedActivity());
        run(() -> reviews.reviewAdapter.getCount() == 3);
        ListView list = reviews.findViewById(R.id.douban_list);
        // A tapped review opens an address that ends with that review's id, 9.
        shadowOf(list).performItemClick(0);
        assertEquals("http://api.example/videos/doubanReviewClick/9",
                shadowOf(reviews).getNextStartedActivity().getDataString());
        // The "more" button lives in the row at index 2, the last of the three reviews, and opens
        // an address that ends with the video's id, 101.
        reviews.reviewAdapter.getView(2, null, list).findViewById(R.id.more_douban_btn).performClick();
        assertEquals("http://api.example/videos/doubanClick/101",
                shadowOf(reviews).getNextStartedActivity().getDataString());
    }

    @Test
    public void personPageListsTheVideosOpensOneAndAFlowerRaisesTheCount() throws Exception {
        StandIns.api();
        PeopleDetailInfo person = KankanApi.getInstance().getPeopleDetailInfo(1002);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeopleDetailActivity.class)
                .putExtra("detail_people", person);
        // The person is read from the API first, as a link would do, and passed in
        // "detail_people".
        PeopleDetailActivity page = Robolectric.buildActivity(PeopleDetailActivity.class, intent).setup().get();
        View screen = page.getWindow().getDecorView();
        // The list builds the header after setup, so the check waits for it; each later check
        // looks it up again because the list can replace the view.
        run(() -> !onScreen(screen, PeopleHeaderView.class).isEmpty());
        PeopleHeaderView header = onScreen(screen, PeopleHeaderView.class).get(0);
        assertEquals("58", header.flowerCountText.getText().toString());
        header.flowerButton.performClick();
        run(() -> "59".equals(onScreen(screen, PeopleHeaderView.class).get(0).flowerCountText.getText().toString()));
        // After the tap, the new count is checked both on screen and in ApiServer's data.
        assertEquals(59, ApiServer.get("people.1002.flowers_count"));
        SortBarView bio = onScreen(screen, SortBarView.class).get(0);
        // The intro starts short, without the full biography; sort_btn expands it.
        assertFalse(bio.titleText.getText().toString().contains(person.biography));
        bio.sortButton.performClick();
        run(() -> onScreen(screen, SortBarView.class).get(0).titleText.getText().toString().contains(person.biography));

        ((ListView) page.findViewById(R.id.list)).setSelection(2);
        run(() -> onScreen(screen, GridVideoItem.class).size() == 3);
        List<String> titles = new ArrayList<String>();
        for (GridVideoItem item : onScreen(screen, GridVideoItem.class)) {
            titles.add(item.titleText.getText().toString());
        }
        assertTrue(titles.toString(), titles.containsAll(List.of("海上灯塔", "夜行列车", "青石巷")));
        // With the cache cleared, the tap itself must fetch and cache the video before the detail
        // screen starts. The last assertion reads the title from that cached entry.
        ApiCacheManager.clearAll();
        onScreen(screen, GridVideoItem.class).get(0).performClick();
        Intent opened = StartTest.next(page);
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(titles.get(0), ApiCacheManager.getCachedVideoInfo(opened.getIntExtra("video_id", 0)).title);
    }

    /** Taps the related video, its info not cached, and waits until the screen shows it. */
    private static void openRelated(VideoDetailActivity detail, int id) {
        // A one-element array lets the lambda store the view it finds. The tag on each click area
        // is the VideoInfo of that related video.
        ViewGroup related = detail.findViewById(R.id.video_related_container);
        View[] area = new View[1];
        run(() -> {
            for (int i = 0; i < related.getChildCount(); i++) {
                View item = ((RelatedVideoView) related.getChildAt(i)).clickArea;
                if (((VideoInfo) item.getTag()).id == id)
                    area[0] = item;
            }
            return area[0] != null;
        });
        // The cache is cleared so the screen must fetch the video rather than show cached info,
        // and the wait ends only when detail.video has switched to the new id.
        ApiCacheManager.clearAll();
        area[0].performClick();
        run(() -> detail.video.id == id);
    }

    /** The detail screen as a list opens it: the video fetched and cached, its id in the intent. */
    private static VideoDetailActivity detail(int id) {
        // StandIns.api() runs first so the fetch below reads this test's data, and the info is
        // cached before the activity is built, as it is when a list opens the screen.
        StandIns.api();
        ApiCacheManager.cacheVideoInfo(TaskFactory.fetchVideoInfo(id));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("video_id", id);
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
    }
}
