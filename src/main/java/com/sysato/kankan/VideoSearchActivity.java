/*
 * Runs the search tab: it fills the hot word and recent search lists, submits words, and shows
 * result pages for either a word or a category, never both. Calls do not return data directly.
 * Requests go through TaskFactory or ApiCacheManager, their finish broadcasts come back, and the
 * activity then rereads the cache through updateResults, openPeople or updateViews. The adapter
 * holds the current word, category, footer state and pending action, and the static searchState
 * points at it while this screen lives. Opening an item first loads any missing video or person
 * info.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sysato.kankan.service.types.PeopleDetailInfo;
import com.sysato.kankan.service.types.SearchResult;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.PeopleCache;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.util.UriRouter;
import com.sysato.kankan.util.UserDataDb;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankan.view.SearchListener;
import com.sysato.kankanlite.R;

import java.util.ArrayList;

/**
 * The search tab. Before a search it shows the hot words and the recent searches; a submitted word
 * (or a category opened by a link) shows its results page by page. Results arrive by broadcast
 * (SearchReceiver) and are read from ApiCacheManager.
 */
public class VideoSearchActivity extends HomeActivity {

	/**
	 * The results adapter of the running screen; also holds the word or category shown.
	 */
	static VideoSearchAdapter searchState;

	/**
	 * The hot words, kept for the process once loaded.
	 */
	static String[] hotWords;

	/**
	 * Shared empty lists the adapter shows before any results.
	 */
	static final ArrayList<VideoInfo> videoResults = new ArrayList<VideoInfo>();
	/**
	 * updateResults passes this list with a count of 0 to setSearchResults when a first page
	 * fails. Every screen shares it, so it must stay empty.
	 */
	static final ArrayList<SearchResult.SearchItem> searchItems = new ArrayList<SearchResult.SearchItem>();

	/**
	 * SearchHandler bound to this activity; startSearch sends it an empty message 4 each time a
	 * search begins.
	 */
	Handler handler = new SearchHandler(this);

	TextView searchText;
	View tipsView;
	View loadingView;
	View errorView;
	boolean loadFailed;

	/**
	 * The hot words followed by the recent searches; each word view's id is its index here.
	 */
	String[] historyKeys;

	/**
	 * These two are package-visible so other classes of this screen can attach them to views; this
	 * file only creates them.
	 */
	View.OnClickListener retryClickListener = new RefreshClickListener(this);
	View.OnClickListener playClickListener = new SearchTagClickListener(this);

	/**
	 * The one results adapter of this screen. Every change of word, category, count or footer
	 * state goes through it.
	 */
	private VideoSearchAdapter adapter;
	private View resultView;
	private TextView peopleButton;
	private View refreshButton;
	private ViewGroup hotWordsLayout;
	private ViewGroup historyLayout;
	/**
	 * Recent search words from UserDataDb. It may be null, which fillWords treats as no words.
	 */
	private String[] recentKeys;
	/**
	 * searchListener.onSubmit handles words from the search box and from the intent extra alike.
	 */
	private SearchListener searchListener = new SearchSubmitListener(this);
	private View.OnClickListener wordClickListener = new HotWordClickListener(this);
	private DialogInterface.OnCancelListener cancelListener = new SearchCancelListener(this);
	private BroadcastReceiver searchReceiver = new SearchReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_search);
		setupTabs(R.id.search);

		adapter = new VideoSearchAdapter(this);
		// searchState is static, so it points at the adapter of the newest search screen;
		// onDestroy clears it only if it still points here.
		searchState = adapter;

		searchText = (EditText) findViewById(R.id.search_text);
		searchText.setOnEditorActionListener(new SearchEditorActionListener(this));
		findViewById(R.id.search_btn).setOnClickListener(new SearchButtonClickListener(this));
		refreshButton = findViewById(R.id.refresh_btn);
		refreshButton.setOnClickListener(new RefreshClickListener(this));

		tipsView = findViewById(R.id.scroll_view);
		loadingView = findViewById(R.id.loading_view);
		errorView = findViewById(R.id.loading_error);
		errorView.findViewById(R.id.loading_error_btn).setOnClickListener(new ReloadClickListener(this));
		hotWordsLayout = (ViewGroup) findViewById(R.id.hot_words);
		historyLayout = (ViewGroup) findViewById(R.id.search_history);
		findViewById(R.id.clear_history_btn).setOnClickListener(new ClearHistoryClickListener(this));

		resultView = findViewById(R.id.search_result);
		peopleButton = (TextView) findViewById(R.id.people_btn);
		peopleButton.setOnClickListener(new PeopleButtonClickListener(this));
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new SearchItemClickListener(this));
		list.setOnScrollListener(new SearchScrollListener(this));

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sysato.kankanlite.intent.action.get_category_finish");
		filter.addAction("com.sysato.kankanlite.intent.action.search_hot_words");
		filter.addAction("com.sysato.kankanlite.intent.action.get_search_cache");
		filter.addAction("com.sysato.kankanlite.intent.action.get_video_cache");
		filter.addAction("com.sysato.kankanlite.intent.action.get_video_info");
		filter.addAction("com.sysato.kankanlite.intent.action.get_detail_people");
		// The receiver is registered before updateViews, which may start a hot words task, so a
		// quick finish broadcast is not missed.
		registerReceiver(searchReceiver, filter);

		// loadHistory and updateViews both call fillWords, and the second call rebuilds the word
		// views with the hot words and the recent searches together.
		loadHistory();
		updateViews();

		// A search/<word> link searches the word; a categories/<n> link shows the category.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// When both extras are present, search_word wins and the category is ignored.
			if (extras.containsKey("search_word")) {
				searchListener.onSubmit(extras.getString("search_word"));
			} else if (extras.containsKey("show_category")) {
				showCategory(extras.getInt("show_category"));
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(searchReceiver);
		// The static reference is cleared only if no newer search screen has replaced it.
		if (searchState == adapter) {
			searchState = null;
		}
		super.onDestroy();
	}

	/**
	 * Searches the word in the search box (keyboard search action and the search button).
	 */
	void performSearch() {
		// The text is trimmed, so a box holding only spaces becomes "" and submits nothing.
		String key = searchText.getText().toString().trim();
		if (key.length() > 0) {
			searchListener.onSubmit(key);
		}
	}

	/**
	 * true shows the results, false the hot words and recent searches.
	 */
	void showResults(boolean show) {
		resultView.setVisibility(show ? View.VISIBLE : View.GONE);
		tipsView.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	/**
	 * Records the word in the search history and shows its results, from the cache or once they
	 * arrive.
	 */
	void startSearch(String key) {
		// Null and empty words are ignored here as well as in performSearch.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		adapter.searchWord = key;
		// A category of -1 puts the adapter in word mode, because updateResults and loadMoreVideos
		// check the category first.
		adapter.category = -1;
		refreshButton.setVisibility(View.GONE);
		// The people button is shown again only if openPeople finds a person for this word.
		peopleButton.setVisibility(View.GONE);
		// The word is recorded with the current time in milliseconds before any results exist, so
		// it is kept even if its results never arrive.
		UserDataDb.recordKeywordSearch(this, key, System.currentTimeMillis());
		handler.sendEmptyMessage(4);

		ApiCacheManager.getSearchItems(this, key);
		// The list returned above is ignored. A negative count means nothing is cached yet, so the
		// adapter gets null and -1 until the results come.
		if (ApiCacheManager.getSearchCount(key) < 0) {
			adapter.setSearchResults(null, -1);
		} else if (ApiCacheManager.getSearchPeople(key) != null) {
			openPeople();
		} else {
			updateResults(true);
		}
	}

	/**
	 * Shows the videos of a category.
	 */
	private void showCategory(int category) {
		// Clearing the word and the box makes category mode exclusive, and loadMoreVideos then
		// does nothing.
		adapter.searchWord = null;
		adapter.category = category;
		searchText.setText("");
		peopleButton.setVisibility(View.GONE);
		// The refresh button is visible only in category mode.
		refreshButton.setVisibility(View.VISIBLE);
		showResults(true);
		// This either shows the cached category list or leaves the adapter at null and -1 until
		// the list arrives.
		postCategoryRefresh();
	}

	/**
	 * Shows what the cache holds for the current word or category. A failed first search page
	 * shows the empty message; a failed later page, or a failed category, the retry footer.
	 */
	void updateResults(boolean success) {
		// The category is checked first, and a word is used only while the category is negative.
		// With neither set, nothing changes.
		if (adapter.category >= 0) {
			if (success) {
				adapter.setVideoList(ApiCacheManager.getVideoListByCategory(this, adapter.category),
						ApiCacheManager.getVideoCountByCategory(adapter.category));
			} else {
				adapter.setFooterState(2);
			}
		} else if (adapter.searchWord != null) {
			if (success) {
				adapter.setSearchResults(ApiCacheManager.getSearchItems(this, adapter.searchWord),
						ApiCacheManager.getSearchCount(adapter.searchWord));
			} else if (adapter.itemCount > 0) {
				adapter.setFooterState(2);
			} else {
				adapter.setSearchResults(searchItems, 0);
			}
		}
	}

	/**
	 * Rebuilds the recent searches from the search history.
	 */
	void loadHistory() {
		recentKeys = UserDataDb.getRecentKeywords(this);
		fillWords();
	}

	/**
	 * Rebuilds the hot words; while there are none it asks for them.
	 */
	void updateViews() {
		if (hotWords == null) {
			loadingView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			TaskFactory.newSearchHotWordsTask(this);
		} else {
			loadingView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
		}
		fillWords();
	}

	private void fillWords() {
		// Null lists count as empty, and the array holds both lists in order: 8 hot words and 5
		// recent words give 13 entries.
		int hotCount = (hotWords == null) ? 0 : hotWords.length;
		int recentCount = (recentKeys == null) ? 0 : recentKeys.length;
		historyKeys = new String[hotCount + recentCount];
		// Both layouts are emptied first because this runs again on every load; without that, each
		// call would add the words a second time.
		hotWordsLayout.removeAllViews();
		historyLayout.removeAllViews();
		for (int i = 0; i < historyKeys.length; i++) {
			// Indexes below hotCount are hot words, and the rest map into recentKeys: with 8 hot
			// words, index 10 is recentKeys[2].
			historyKeys[i] = (i < hotCount) ? hotWords[i] : recentKeys[i - hotCount];
			// Inflating with attachToRoot false takes only the layout params from the parent; the
			// view is added explicitly below.
			TextView word = (TextView) getLayoutInflater().inflate(R.layout.list_text_item,
					(i < hotCount) ? hotWordsLayout : historyLayout, false);
			// Ids start at 0 and follow the index, so a clicked view maps back to its word in
			// historyKeys.
			word.setId(i);
			word.setText(historyKeys[i]);
			word.setOnClickListener(wordClickListener);
			((i < hotCount) ? hotWordsLayout : historyLayout).addView(word);
		}
	}

	/**
	 * The word names a person: the person's button shows above the results.
	 */
	void openPeople() {
		SearchResult.SearchPeople people = ApiCacheManager.getSearchPeople(adapter.searchWord);
		// Without a cached person the results are still shown, just without the button.
		if (people != null) {
			peopleButton.setText(people.name);
			peopleButton.setTag(people);
			peopleButton.setVisibility(View.VISIBLE);
		}
		updateResults(true);
	}

	/**
	 * Opens the person of the people button, as SearchReceiver does once an uncached person is
	 * loaded.
	 */
	void showPeopleDetail() {
		// openPeople sets the tag. Until then it is null, and the click does nothing.
		SearchResult.SearchPeople people = (SearchResult.SearchPeople) peopleButton.getTag();
		if (people != null) {
			PeopleDetailInfo info = PeopleCache.getPeopleDetail(this, people.id);
			// A null detail shows only the progress dialog; the person is opened later, once the
			// detail is loaded.
			if (info != null) {
				Intent intent = new Intent(this, PeopleDetailActivity.class);
				intent.putExtra("detail_people", info);
				startActivity(intent);
				// The results are hidden as the detail screen starts, so coming back shows the
				// word lists.
				showResults(false);
			} else {
				showProgressDialog(R.string.get_people_detail, true, null);
			}
		}
	}

	/**
	 * Reads the video id from a search item's url through UriRouter.
	 */
	int parseVideoId(String url) {
		return UriRouter.getVideoIdFromUriString(url);
	}

	/**
	 * playItem and viewItem only fix the action code, 1 or 2, that openItem acts on or keeps in
	 * pendingAction.
	 */
	void playItem(Object item) {
		openItem(item, 1);
	}

	void viewItem(Object item) {
		openItem(item, 2);
	}

	/**
	 * action 1 plays, 2 opens the detail. Without the video's info, the info is loaded and
	 * SearchReceiver acts once it arrives.
	 */
	private void openItem(Object item, int action) {
		// An item is either a VideoInfo, which carries its id, or a SearchItem, whose id is parsed
		// from its url; any other type fails the cast.
		int id = (item instanceof VideoInfo) ? ((VideoInfo) item).id
				: parseVideoId(((SearchResult.SearchItem) item).url);
		VideoInfo info = ApiCacheManager.getCachedVideoInfo(id);
		if (info == null) {
			// Only one pending action is kept, so a second tap before the info arrives replaces
			// the first.
			adapter.pendingAction = action;
			showProgressDialog(R.string.get_video_info, true, cancelListener);
			TaskFactory.newVideoInfoTask(this, id);
		} else if (action == 1) {
			VideoUtils.startPlayer(this, info);
		} else {
			VideoUtils.openVideoDetail(this, info);
		}
	}

	/**
	 * Asks for the next page of the word's results.
	 */
	void loadMoreVideos() {
		// Only word mode pages through here. Footer state 1 is set before the request, and a
		// failure later turns it into state 2 through updateResults(false).
		if (adapter.category < 0 && adapter.searchWord != null) {
			adapter.setFooterState(1);
			ApiCacheManager.refreshSearch(this, adapter.searchWord);
		}
	}

	/**
	 * Loads the category again (refresh button, and the retry footer); for a word, retries its
	 * next page.
	 */
	void postCategoryRefresh() {
		if (adapter.category >= 0) {
			// As in startSearch, the returned list is ignored, and a negative count then means
			// nothing is cached yet.
			ApiCacheManager.getVideoListByCategory(this, adapter.category);
			if (ApiCacheManager.getVideoCountByCategory(adapter.category) < 0) {
				adapter.setVideoList(null, -1);
			} else {
				updateResults(true);
			}
		} else {
			// In word mode, the refresh path and the retry path both ask for the next page.
			loadMoreVideos();
		}
	}

	/**
	 * Sets the text of a search item's info line: type 0 is a play count, other types are shown as
	 * they come.
	 */
	static void setInfoText(VideoSearchActivity activity, int type, String value, TextView view) {
		// For type 0 the value fills the play_time format string, so "1200" becomes that string
		// with 1200 in it.
		if (type == 0) {
			view.setText(activity.getString(R.string.play_time, value));
		} else {
			view.setText(value);
		}
	}
}
