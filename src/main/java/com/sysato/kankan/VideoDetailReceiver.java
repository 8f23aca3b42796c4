/*
 * Receives service broadcasts for the detail screen and either forwards them to VideoDetailHandler
 * as message codes or updates the activity directly. Score-set and score-check results carry
 * task_id in arg1, and the check also carries the scored flag in arg2. Video-info results carry
 * the video id in arg1, except for a reply about videoCopy, which is bound straight away. People
 * replies update the cast or open a person's page, and weibo replies report sharing or open dialog
 * 14.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.sysato.kankan.service.types.PeopleDetailInfo;
import com.sysato.kankan.service.types.PeopleList;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.PeopleCache;
import com.sysato.kankanlite.R;

class VideoDetailReceiver extends BroadcastReceiver {

	final VideoDetailActivity activity;
	VideoDetailReceiver(VideoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.sysato.kankanlite.intent.action.set_score_finish".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Message msg = null;
				// A missing "success" extra counts as failure, here and in each later branch that
				// reads it.
				if (bundle.getBoolean("success", false)) {
					msg = activity.handler.obtainMessage(3);
				} else {
					msg = activity.handler.obtainMessage(4);
				}
				msg.arg1 = bundle.getInt("task_id", -1);
				// The "new_score" extra is copied for both outcomes, but only handler code 3 reads
				// obj.
				msg.obj = bundle.getParcelable("new_score");
				activity.handler.sendMessage(msg);
			}
		} else if ("com.sysato.kankanlite.intent.action.get_video_info".equals(action)
				&& activity.videoCopy != null && activity.videoCopy.id == intent.getIntExtra("video_id", -1)) {
			// Only the video last requested after a cache miss is bound. Replies for any other
			// id, or after videoCopy was cleared by a cancel, go on to messages 5 and 6 below.
			Bundle bundle = intent.getExtras();
			// Loading is dismissed before the success test, so a failed load still closes the
			// progress dialog.
			activity.dismissLoading();
			if (bundle.getBoolean("success", false)) {
				// The info is read back from the cache; a miss leaves the screen as it was.
				VideoInfo item = ApiCacheManager.getCachedVideoInfo(activity.videoCopy.id);
				if (item != null) {
					activity.video = item;
					// Same steps as VideoItemClickListener's cache hit: set video, then
					// peopleList, then call bindVideoInfo.
					activity.peopleList = PeopleCache.getPeopleList(activity.getApplicationContext(), activity.video);
					activity.bindVideoInfo();
				}
			}
		} else if ("com.sysato.kankanlite.intent.action.get_also_likes_finish".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Only success is forwarded; a failed load of related videos changes nothing.
				if (bundle.getBoolean("success", false)) {
					activity.handler.sendEmptyMessage(9);
				}
			}
		} else if ("com.sysato.kankanlite.intent.action.check_scored_finish".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Message msg = null;
				if (bundle.getBoolean("success", false)) {
					msg = activity.handler.obtainMessage(1);
				} else {
					msg = activity.handler.obtainMessage(2);
				}
				msg.arg1 = bundle.getInt("task_id", -1);
				// The boolean travels as 1 or 0 in arg2; the handler tests for arg2 == 1.
				msg.arg2 = bundle.getBoolean("scored", false) ? 1 : 0;
				activity.handler.sendMessage(msg);
			}
		} else if ("com.sysato.kankanlite.intent.action.get_video_info".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Message msg = null;
				// Success posts code 5, which the handler turns into episode tabs when arg1
				// matches the video shown.
				if (bundle.getBoolean("success", false)) {
					msg = activity.handler.obtainMessage(5);
				} else {
					msg = activity.handler.obtainMessage(6);
				}
				msg.arg1 = bundle.getInt("video_id", -1);
				activity.handler.sendMessage(msg);
			}
          
		} else if ("com.sysato.kankanlite.intent.action.weibo_share_video".equals(action)) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                if(bundle.getBoolean("success", false)) {
                    activity.handler.sendEmptyMessage(7);
                } else {
                    activity.handler.sendEmptyMessage(8);
                }
            }  
        } else if("com.sysato.kankanlite.intent.action.weibo_bind_user".equals(action)) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                // Only a successful bind opens dialog 14.
                if(bundle.getBoolean("success", false)) {
                    activity.showDialog(14);
                }
            }  
        } else if(action.equals("com.sysato.kankanlite.intent.action.get_detail_people")) {
            
            // Loading is dismissed before the bundle is checked, so it closes even when the extras
            // are missing or the request failed.
            activity.dismissLoading();
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                if(bundle.getBoolean("success", false)) {
                    PeopleDetailInfo info = bundle.getParcelable("detail_people");
                    // A person without a biography gets a toast instead of the detail page.
                    if(info.biography == null) {
                        Toast.makeText(activity.getApplicationContext(), R.string.no_star_ddetail, Toast.LENGTH_SHORT).show();
                    } else {
                        activity.openPeopleDetail(info);
                    }
                }
            }
        } else if(action.equals("com.sysato.kankanlite.intent.action.get_people_list")) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                // No success check is made here; a missing extra leaves peopleList null before the
                // actor and director line is redrawn.
                activity.peopleList = (PeopleList) bundle.getParcelable("simple_people");
                activity.updateActorDirector();
            }
        }
	}

}
