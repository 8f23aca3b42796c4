/*
 * Caches the home page in memory; while nothing is cached, each read submits a background fetch
 * and returns null until the fetcher stores a result.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.types.HomePage;
import com.bravovio.task.TaskTracker;

public class HomePageCache {

	private static HomePageHolder homePage;
	
	public static HomePage getHomePage(Context c) {
		if (homePage == null) {
			TaskTracker.submit("other", new HomePageFetcher(c));
			return null;
		}
		return homePage.page;
	}
	
	static void setHomePage(HomePage hp) {
		if (homePage == null) {
			homePage = new HomePageHolder();
		}
		homePage.page = hp;
	}
	
	static void clearHomePage() {
		homePage = null;
	}
	
}
