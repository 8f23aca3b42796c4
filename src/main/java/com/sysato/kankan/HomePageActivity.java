/*
 * Builds the home screen from two pagers: a banner of home-page items with dot indicators and
 * auto-scroll, and a row of collection pages, each holding a list. Both pagers start at
 * Integer.MAX_VALUE / 2, and that current position is passed to their adapters whenever data is
 * set. updateBanner and updateCollections read whatever HomePageCache and ApiCacheManager already
 * hold. The receiver, built with this activity, listens for the load-finished broadcasts
 * registered in onCreate. The auto-scroll task runs on the handler and is reposted 5 seconds out
 * when banner data is set or the activity resumes with banner items; onPause removes it.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sysato.kankan.service.types.Collections;
import com.sysato.kankan.service.types.HomePage;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.HomePageCache;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankanlite.R;
import com.bravovio.image.ImageLoadCallback;

public class HomePageActivity extends HomeActivity {
	private static final String CLASS_NAME = HomePageActivity.class.getName();
	
	BaseAdapter[] listAdapters;
	
	BaseAdapter currentListAdapter;
	
	CollectionListAdapter emptySection;
	
	CollectionListAdapter[] sections;
	
	CollectionListAdapter currentSection;
	
	boolean wideScreen;
	
	private BroadcastReceiver homePageReceiver = new HomePageBroadcastReceiver(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IntentFilter intentFilter = new IntentFilter();
		// One receiver handles all four actions.
		intentFilter.addAction("com.sysato.kankanlite.intent.action.get_home_collections_finish");
		intentFilter.addAction("com.sysato.kankanlite.intent.action.get_collection_list_finish");
		intentFilter.addAction("com.sysato.kankanlite.intent.action.get_home_page");
		intentFilter.addAction("com.sysato.kankanlite.intent.action.get_search_cache");
		registerReceiver(homePageReceiver, intentFilter);
		
		AppPrefs.setStartActivity(this, 0);
		// Placeholder used by updateCollections when no collections are cached.
		emptySection = new CollectionListAdapter(this, this, null);
		
		setContentView(R.layout.home_page);
		setupTabs(R.id.home_page);

		spotLayout = (LinearLayout) findViewById(R.id.img_spot);
		
		bannerPager = (ViewPager) findViewById(R.id.img_viewpager);
		bannerPager.setOnPageChangeListener(pageChangeListener);
		
		bannerAdapter = new HomeBannerAdapter(this, this);
		bannerPager.setAdapter(bannerAdapter);
		
		// Start in the middle so the pager can be scrolled either way.
		bannerPager.setCurrentItem(Integer.MAX_VALUE / 2, false);
		
		// Size the banner from the shorter screen side
		int shortLength = Math.min(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		
		// True when the shorter screen side is more than 480 pixels.
		wideScreen = (shortLength > 480);
		
		// 图片按照320*130比例显示
		int imageHeight = (shortLength * 130) / 320;
		
		bannerPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, imageHeight));
		
		int spotHeight = imageHeight / 5;
		spotLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, spotHeight));
		
		// In landscape the whole home_page_container is hidden.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			findViewById(R.id.home_page_container).setVisibility(View.GONE);
		}
		
		scrollPager = (ViewPager) findViewById(R.id.scroll_screen);
		scrollPager.setOnPageChangeListener(new CollectionPageChangeListener(this));

		scrollAdapter = new CollectionPagerAdapter(this, this);
		
		scrollPager.setAdapter(scrollAdapter);
		// Start in the middle so the pager can be scrolled either way.
		scrollPager.setCurrentItem(Integer.MAX_VALUE / 2, false);
		// updateBanner and updateCollections read the pagers' current items, so they must run
		// after setCurrentItem.
		updateBanner();
		
		updateCollections();
	}

	@Override
	public void onDestroy() {
		unregisterSafely(homePageReceiver);
		
		// Detaches the collection adapter from its pager before the activity goes away.
		scrollPager.setAdapter(null);
		
		super.onDestroy();
	}
	
	CollectionPagerAdapter scrollAdapter;
	
	HomeBannerAdapter bannerAdapter;
	
	private ViewPager scrollPager;
	
	ViewPager bannerPager;
	
	LinearLayout spotLayout;
	
	HomePage homePage;
	
	Collections collections;

	@Override
	protected void onPause() {
		// Stops auto-scroll while the activity is not in the foreground.
		handler.removeCallbacks(autoScrollTask);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		if (!bannerAdapter.isEmpty()) {
			// Removing first keeps at most one pending auto-scroll post. An empty banner schedules
			// none.
			handler.removeCallbacks(autoScrollTask);
			handler.postDelayed(autoScrollTask, 5000);
		}
		super.onResume();
	}
	
	Handler handler = new HomePageHandler(this);
	
	Runnable autoScrollTask = new HomePageAutoScroller(this);
	
	AdapterView.OnItemClickListener itemClickListener = new CollectionItemClickListener(this);
	
	View.OnClickListener playIndicatorClickListener = new CollectionTagClickListener(this);

	View.OnClickListener retryClickListener = new HomePageRefreshListener(this);
	
	View.OnClickListener posterClickListener = new HomePagePosterClickListener(this);
	
	private ViewPager.OnPageChangeListener pageChangeListener = new BannerPageChangeListener(this);
	
	ImageLoadCallback imageCallback = new HomePageImageCallback(this);
	
	/**
	 * Replaces any existing dots with count new dot images.
	 */
	private void addSpots(LinearLayout spots, int count) {
		spots.setVisibility(View.VISIBLE);
		spots.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < count; i++) {
			ImageView spot = (ImageView) inflater.inflate(R.layout.spot_item, spots, false);
			spots.addView(spot);
		}
	}

	/**
	 * Dots are created only when none exist yet, so count is ignored once dots are present. The
	 * dot at index turns white and every other dot turns grey.
	 */
	private void selectSpot(LinearLayout spots, int index, int count) {
		int childCount = spots.getChildCount();
		if (childCount == 0) {
			addSpots(spots, count);
			childCount = spots.getChildCount();
		}
		
		ImageView spot;
		for (int i = 0; i < childCount; i++) {
			spot = (ImageView) spots.getChildAt(i);
			if (i == index) {
				spot.setImageResource(R.drawable.spot_white);
			} else {
				spot.setImageResource(R.drawable.spot_grey);
			}
		}
	}
	
	/**
	 * Same highlighting as selectSpot but never creates dots; a position past the last dot leaves
	 * every dot grey.
	 */
	final void highlightSpot(LinearLayout spots, int position) {
		final int childCount = spots.getChildCount();
		ImageView spot;
		for (int i = 0; i < childCount; i++) {
			spot = (ImageView) spots.getChildAt(i);
			if (i == position) {
				spot.setImageResource(R.drawable.spot_white);
			} else {
				spot.setImageResource(R.drawable.spot_grey);
			}
		}
	}
	
	/**
	 * Types -1 and 2 show text as it is. Type 0 parses the text as an integer play time for the
	 * play_time string, and type 1 parses it as a float rating for the stars and number. Any other
	 * type changes nothing. parseInt and parseFloat throw NumberFormatException on non-numeric
	 * text.
	 */
	final void bindRatingOrText(int type, String text, TextView textView, View ratingView, RatingBar ratingStars, TextView ratingNumber) {
		switch (type) {
		case -1:
		case 2: {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
			ratingView.setVisibility(View.GONE);
			break;
		}
		case 0: {
			textView.setVisibility(View.VISIBLE);
			int playTime = Integer.parseInt(text);
			textView.setText(getResources().getString(R.string.play_time, playTime));
			ratingView.setVisibility(View.GONE);
			break;
		}
		case 1: {
			textView.setVisibility(View.GONE);
			ratingView.setVisibility(View.VISIBLE);
			float rating = Float.parseFloat(text);
			VideoUtils.setRatingText(ratingStars, ratingNumber, rating);
			break;
		}
		}
	}

	final void updateBanner() {
		HomePage home = HomePageCache.getHomePage(this);
		// Acts only when the cached home page has at least one item; otherwise the banner and
		// auto-scroll are left as they are.
		if (home != null && home.items != null && home.items.length > 0) {
			int currentImageIndex = bannerPager.getCurrentItem();
			
			bannerAdapter.setHomePage(home, currentImageIndex);
			spotLayout.setVisibility(View.VISIBLE);
			// Dot 0 is highlighted regardless of the pager's current position.
			selectSpot(spotLayout, 0, home.items.length);
			
			// auto scroll
			handler.removeCallbacks(autoScrollTask);
			handler.postDelayed(autoScrollTask, 5000);
		}
	}
	
	final void updateCollections() {
		if (scrollAdapter != null) {
			int currentDisplayIndex = scrollPager.getCurrentItem();
			Collections collections = ApiCacheManager.getCollections(this);
			// The adapter gets the collections even when they are null, before the fallback below.
			scrollAdapter.setCollections(collections, currentDisplayIndex);
			// With nothing cached, both current pointers fall back to the placeholder so later
			// code still has a non-null section.
			if (collections == null || collections.items == null)
			{
				currentSection = emptySection;
				currentListAdapter = emptySection;
				return;
			}
			// The pager's children include a PagerTabStrip, which is skipped. Every other child is
			// a PageItemView whose id the adapter maps to an index into listAdapters. listAdapters
			// and sections must already have an entry for each of those indexes.
			int childCount = scrollPager.getChildCount();
			for(int i = 0; i < childCount; i++) {
				if (scrollPager.getChildAt(i) instanceof PagerTabStrip) {
					continue;
				}
				PageItemView child = (PageItemView) scrollPager.getChildAt(i);
				int viewId = child.getId();
				int position = scrollAdapter.getRealPosition(viewId);
				
				BaseAdapter listAdapter = listAdapters[position];
				child.list.setAdapter(listAdapter);
			}
			currentSection = sections[0];
			currentListAdapter = listAdapters[0];
			// Only an empty first section gets its list requested and set here.
			if (currentSection.isEmpty()) {
				currentSection.setCollectionList(ApiCacheManager.getCollectionList(
						this, currentSection.collection.id, true));
			}
		}
	}
	
	final void reloadCurrentCollection() {
		if (currentSection != null && currentSection.collection != null) {
			// The returned list is not used here.
			ApiCacheManager.getCollectionList(
					this, currentSection.collection.id, true);
		}
	}
}
