/*
 * Loads the home page on a background task, stores or clears the cache, and broadcasts whether it
 * succeeded.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.exception.ServiceException;
import com.sysato.kankan.service.types.HomePage;
import com.bravovio.task.LoadTask;

class HomePageFetcher extends LoadTask {

	public HomePageFetcher(Context c) {
		super(c);
	}

	@Override
	protected void doWork() {
		HomePage apps = null;
		try {
			apps = KankanApi.getInstance().getHomePageItems();
		}
		catch (ServiceException e) {
			// apps stays null and the failure is broadcast below
		}
		Intent i = new Intent("com.sysato.kankanlite.intent.action.get_home_page");
		// A failed call, a null page or a page with no items all count as failure and clear the
		// cache, so the next getHomePage submits another fetch.
		if (apps == null || apps.items == null || apps.items.length <= 0) {
			HomePageCache.clearHomePage();
			i.putExtra("success", false);
		}
		else {
			HomePageCache.setHomePage(apps);
			i.putExtra("success", true);
		}
		context.sendBroadcast(i);
	}

}
