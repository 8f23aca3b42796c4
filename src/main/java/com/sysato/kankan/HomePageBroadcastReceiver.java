/*
 * Turns the home page's finish broadcasts into handler messages so the activity reacts on its
 * handler's thread. Collections finishing sends 1 or 2; a collection list sends 3 or 4, but only
 * when it matches the displayed collection; the home page sends 7 or 8. The first of each pair
 * means success.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class HomePageBroadcastReceiver extends BroadcastReceiver {
	final HomePageActivity activity;

	HomePageBroadcastReceiver(HomePageActivity homepageactivity) {
		super();
		activity = homepageactivity;
	}

	public void onReceive(Context context, Intent intent) {
		String s = intent.getAction();
		if ("com.sysato.kankanlite.intent.action.get_home_collections_finish"
				.equals(s)) {
			Bundle bundle = intent.getExtras();
			// A collections broadcast without extras is dropped, while the home-page case below
			// treats missing extras as failure (8).
			if (bundle != null) {
				Message message;
				//成功？1：2
				if (bundle.getBoolean("success", false))
					message = activity.handler.obtainMessage(1);
				else
					message = activity.handler.obtainMessage(2);
				activity.handler.sendMessage(message);
			}
		} else if ("com.sysato.kankanlite.intent.action.get_collection_list_finish"
				.equals(s)) {
			Bundle bundle1 = intent.getExtras();
			if (bundle1 != null) {
				// A missing id reads as -1.
				int i = bundle1.getInt("collection_id", -1);
				//只处理当前显示的收藏列表
				if (activity.currentSection != null
						&& activity.currentSection.collection != null
						&& activity.currentSection.collection.id == i) {
					if (bundle1.getBoolean("success", false))
						activity.handler.sendEmptyMessage(3);
					else
						activity.handler.sendEmptyMessage(4);
				}
			}
		} else if ("com.sysato.kankanlite.intent.action.get_home_page"
				.equals(s)) {
			Bundle bundle2 = intent.getExtras();
			if (bundle2 != null && bundle2.getBoolean("success", false))
				activity.handler.sendEmptyMessage(7);
			else
				activity.handler.sendEmptyMessage(8);
		}
	}
}
