/*
 * Carries out the home page's reactions to load results on the activity. Success messages refresh
 * the collections (1), the current collection list (3) or the banner (7). Failures put the current
 * section (2, 4) or the banner (8) into error mode.
 */
package com.sysato.kankan;

import android.os.Handler;
import android.os.Message;

import com.sysato.kankan.service.types.CollectionList;
import com.sysato.kankan.util.ApiCacheManager;

class HomePageHandler extends Handler {
	final HomePageActivity homePageActivity;

	HomePageHandler(HomePageActivity homepageactivity) {
		super();
		homePageActivity = homepageactivity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			homePageActivity.updateCollections();
			break;
		case 3:
			if (homePageActivity.currentSection == null
					|| homePageActivity.currentSection.collection == null)
				return;
			//收藏列表
			CollectionList collectionlist = ApiCacheManager.getCollectionList(homePageActivity,
					homePageActivity.currentSection.collection.id, true);
			homePageActivity.currentSection.setCollectionList(collectionlist);
			break;
		case 2: 
		case 4:
			if (homePageActivity.currentSection != null)
				homePageActivity.currentSection.setState(2);
			break;
		case 7:
			homePageActivity.updateBanner();
			break;
		case 8:
			homePageActivity.bannerAdapter.setMode(2);
			homePageActivity.bannerPager.setCurrentItem(
					homePageActivity.bannerPager.getCurrentItem() + 1, false);
			homePageActivity.bannerPager.setCurrentItem(
					homePageActivity.bannerPager.getCurrentItem() + 1, false);
			break;
		}
	}
}
