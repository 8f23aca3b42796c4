/*
 * Drives VideoSearchActivity through Robolectric against ApiServer. Each test starts the server
 * with StandIns.api, opens the activity with an intent, and waits with StartTest.run until the
 * search results reach the expected state. Results are read through the static
 * VideoSearchActivity.searchState adapter, so a test takes it only after opening the activity.
 * Launches are checked with StartTest.next, which waits for the started intent and consumes it, so
 * each click that opens a screen is followed by exactly one next call.
 */
package com.sysato.kankan;

import static com.sysato.kankan.StartTest.next;
import static com.sysato.kankan.StartTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.sysato.kankan.service.types.PeopleDetailInfo;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.UserDataDb;
import com.sysato.kankanlite.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

/**
 * The search tab against the API stand-in: hot words, a word's paged results and its person,
 * playing and opening a result, no match, the history, and a category from a link.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Builds the activity through create, start and resume so its views exist before any lookup;
     * the intent carries the search_word or show_category extra when a test needs one.
     */
    static VideoSearchActivity open(Intent intent) {
        return Robolectric.buildActivity(VideoSearchActivity.class, intent).setup().get();
    }

    /**
     * Collects the labels of the layout's direct children in order, casting each child to
     * TextView; the tests compare these lists whole, so both order and count matter.
     */
    static List<String> words(VideoSearchActivity search, int layout) {
        List<String> out = new ArrayList<String>();
        ViewGroup group = search.findViewById(layout);
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return out;
    }

    @Test
    public void wordListsItsResultsPageByPageWithItsPersonAndStaysInTheHistory() {
        StandIns.api();
        // Clearing the cache first makes the search fetch from the server instead of reusing a
        // reply an earlier test left behind.
        ApiCacheManager.clearAll();
        VideoSearchActivity search = open(new Intent());
        // Waits for the hot-word list to hold the word that is clicked at the end of this test.
        run(() -> words(search, R.id.hot_words).contains("夜行列车"));
        TextView box = search.findViewById(R.id.search_text);
        box.setText("小");
        // Sending the search action from the box starts the search the way the keyboard's search
        // key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The adapter is captured once, and the later waits read its itemCount as pages arrive.
        VideoSearchAdapter results = VideoSearchActivity.searchState;
        run(() -> results.itemCount >= 4);
        // A reply that comes before startSearch reads the cache shows at once; the history follows.
        shadowOf(search.getMainLooper()).idle();
        assertEquals(List.of("小"), words(search, R.id.search_history));
        TextView person = search.findViewById(R.id.people_btn);
        assertEquals("周小米", person.getText().toString());
        // A category's list (the Channels tab, a categories/<n> link) is broadcast with no word.
        ApiCacheManager.getVideoListByCategory(search, 2);
        // Waits until the category's count reads zero or more, so the category request has
        // completed before the word's list is paged further.
        run(() -> ApiCacheManager.getVideoCountByCategory(2) >= 0);
        ListView list = search.findViewById(R.id.list);
        // Selecting row 3 asks for the next page; the count going from at least 4 to exactly 5
        // shows that a further page of the word's results arrived.
        list.setSelection(3);
        run(() -> results.itemCount == 5);

        person.performClick();
        Intent people = next(search);
        assertEquals(PeopleDetailActivity.class.getName(), people.getComponent().getClassName());
        // The person is passed on as a parcelable, and its id must be the one behind the button's
        // name.
        assertEquals("1006", ((PeopleDetailInfo) people.getParcelableExtra("detail_people")).id);

        // showResults(true) brings the list back into view, and idling lays out row 0 so its play
        // indicator can be found and clicked.
        search.showResults(true);
        list.setSelection(0);
        shadowOf(search.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.play_indicator).performClick();
        Intent play = next(search);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The default of -1 is returned when the extra is absent, so id > 0 shows the player got a
        // real video id, which the detail intent must repeat.
        int id = play.getIntExtra("video_id", -1);
        assertTrue(id > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = next(search);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getIntExtra("video_id", -1));

        search.findViewById(R.id.clear_history_btn).performClick();
        run(() -> words(search, R.id.search_history).isEmpty());
        // After clearing, the stored recent keywords read back as null, not as an empty list.
        assertNull(UserDataDb.getRecentKeywords(search));
        ((ViewGroup) search.findViewById(R.id.hot_words)).getChildAt(0).performClick();
        run(() -> words(search, R.id.search_history).equals(List.of("夜行列车")));
        assertEquals("夜行列车", VideoSearchActivity.searchState.searchWord);
    }

    @Test
    public void wordWithNoMatchShowsNoResults() {
        StandIns.api();
        VideoSearchActivity search = open(new Intent().putExtra("search_word", "zzz"));
        // Waits for position 0 to report view type 3; the checks below then expect the list to
        // hold just one row with the no-video text.
        run(() -> VideoSearchActivity.searchState.getItemViewType(0) == 3);
        shadowOf(search.getMainLooper()).idle();
        ListView list = search.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        assertEquals(search.getString(R.string.no_video_list), ((TextView) list.getChildAt(0)).getText().toString());
        // The word from the intent extra is also put into the search box.
        assertEquals("zzz", ((TextView) search.findViewById(R.id.search_text)).getText().toString());
    }

    @Test
    public void categoryThatFailsToLoadShowsRetryAndRefreshLoadsIt() {
        StandIns.api();
        ApiCacheManager.clearAll();
        // Stopping the server right after starting it makes the category request fail, and with
        // the cache cleared there is no earlier reply to fall back on.
        ApiServer.stop();
        VideoSearchActivity search = open(new Intent().putExtra("show_category", 1));
        VideoSearchAdapter results = VideoSearchActivity.searchState;
        // Footer state 2 goes with the refresh button being visible, as checked next.
        run(() -> results.footerState == 2);
        assertEquals(View.VISIBLE, search.findViewById(R.id.refresh_btn).getVisibility());

        ApiServer.start();
        search.findViewById(R.id.refresh_btn).performClick();
        run(() -> results.itemCount == 3);
        // The three videos must appear as 103, 101, 102, so the check covers their order and not
        // only which videos came back.
        assertEquals(List.of(103, 101, 102), List.of(((VideoInfo) results.getItem(0)).id,
                ((VideoInfo) results.getItem(1)).id, ((VideoInfo) results.getItem(2)).id));
    }
}
