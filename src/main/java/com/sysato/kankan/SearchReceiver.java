/*
 * Broadcast receiver for the search screen that turns service results into handler messages or
 * direct activity calls. Category and hot-word results become codes 5/6 and 7/8, with hot words
 * carried in obj. Search and video cache results are checked against the static searchState's word
 * and category before code 1 or 2 is sent. Video-info results are checked against the selected
 * item's id and then play or open it according to pendingAction. Successful people-detail results
 * open PeopleDetailActivity.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.sysato.kankan.service.types.PeopleDetailInfo;
import com.sysato.kankan.service.types.SearchResult;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.VideoUtils;

class SearchReceiver extends BroadcastReceiver {
	final VideoSearchActivity activity;

	SearchReceiver(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.sysato.kankanlite.intent.action.get_category_finish".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Message msg = null;
				// A missing "success" extra counts as failure, here and in each branch below that
				// reads it.
				if (bundle.getBoolean("success", false)) {
					msg = activity.handler.obtainMessage(5);
				} else {
					msg = activity.handler.obtainMessage(6);
				}
				activity.handler.sendMessage(msg);
			}
		} else if("com.sysato.kankanlite.intent.action.search_hot_words".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Message msg = null;
				if (bundle.getBoolean("success", false)) {
					msg = activity.handler.obtainMessage(7);
					// obj carries the parcelable hot words; SearchHandler keeps the old list when
					// this is null or holds no words.
					msg.obj = bundle.getParcelable("search_hot_words");
				} else {
					msg = activity.handler.obtainMessage(8);
				}
				activity.handler.sendMessage(msg);
			}
		} else if("com.sysato.kankanlite.intent.action.get_search_cache".equals(action) || 
				"com.sysato.kankanlite.intent.action.get_video_cache".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (VideoSearchActivity.searchState != null && bundle != null) {
				// -1 when the extra is absent; it is compared with searchState.category below.
				int category = bundle.getInt("category", -1);
				String key = bundle.getString("search_word");
				// A cached people result for the current non-empty search word, replied to under
				// that same word, opens the people page before the category is even compared.
				if(!TextUtils.isEmpty(VideoSearchActivity.searchState.searchWord) && 
					ApiCacheManager.getSearchPeople(VideoSearchActivity.searchState.searchWord) != null
					&& VideoSearchActivity.searchState.searchWord.equals(key)) {
					activity.openPeople();
				} else if (category != VideoSearchActivity.searchState.category) {
					return;
				} else {
					// Because && binds before ||, this reads (both words null) or (word set and
					// equal to key). For example, word "abc" with a null key is rejected.
					if (VideoSearchActivity.searchState.searchWord == null && key == null || 
						VideoSearchActivity.searchState.searchWord != null
						&& VideoSearchActivity.searchState.searchWord.equals(key)) {
						if (bundle.getBoolean("success", false)) {
							activity.handler.sendEmptyMessage(1);
						} else {
							activity.handler.sendEmptyMessage(2);
						}
					}
				}
			}
		} else if ("com.sysato.kankanlite.intent.action.get_video_info".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				int videoId = bundle.getInt("video_id", -1);
				// Only a reply whose id matches the item the user picked is acted on; others leave
				// the loading view up.
				if(VideoSearchActivity.searchState != null && VideoSearchActivity.searchState.selectedItem != null) {
					int id;
					// The selected item is either a VideoInfo carrying its id or a
					// SearchResult.SearchItem whose url is parsed for the id; any other type fails
					// the cast.
					if (VideoSearchActivity.searchState.selectedItem instanceof VideoInfo) {
						id = ((VideoInfo) VideoSearchActivity.searchState.selectedItem).id;
					} else {
						id = activity.parseVideoId(
								((SearchResult.SearchItem) VideoSearchActivity.searchState.selectedItem).url);
					}
					if (id == videoId) {
						activity.dismissLoading();
						VideoInfo video = ApiCacheManager.getCachedVideoInfo(videoId);
						if (video != null) {
							// pendingAction 1 plays and 2 opens details; any other value, such as
							// the -1 set on cancel, only dismisses loading.
							if(VideoSearchActivity.searchState.pendingAction == 1) {
								VideoUtils.startPlayer(activity, video);
							} else if(VideoSearchActivity.searchState.pendingAction == 2) {
								VideoUtils.openVideoDetail(activity, video);
							} 
						}
					}
				}
			}
		} else if(action.equals("com.sysato.kankanlite.intent.action.get_detail_people")){
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                // Only a success opens the people page, after which the results area is hidden
                // with showResults(false).
                if (bundle.getBoolean("success", false)) {
                    PeopleDetailInfo info = bundle.getParcelable("detail_people");
                    Intent intent1 = new Intent(activity, PeopleDetailActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putParcelable("detail_people", info);
                    intent1.putExtras(bundle1);
                    activity.startActivity(intent1);
                    activity.showResults(false);
                }
            }
        }
	}
}
