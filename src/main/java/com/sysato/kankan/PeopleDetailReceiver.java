/*
 * Broadcast receiver for a PeopleDetailActivity that handles two actions. A video-info broadcast
 * is acted on only when its video_id matches the activity's pendingVideoId; the loading indicator
 * is then closed and the cached VideoInfo is opened in the detail screen. A send-flower broadcast
 * closes the loading indicator first. On success it either updates the local flower counts and
 * redraws or plays an animation, and on failure it hands the message text to the activity's
 * handler.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.VideoUtils;

class PeopleDetailReceiver extends BroadcastReceiver {
    final PeopleDetailActivity activity;

    PeopleDetailReceiver(PeopleDetailActivity peopleDetailActivity) {
        activity = peopleDetailActivity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if("com.sysato.kankanlite.intent.action.get_video_info".equals(action)) {
            Bundle extras = intent.getExtras();
            if(extras == null) {
                return;
            }
            
            int id = extras.getInt("video_id");
            
            // Broadcasts for any other id are dropped and leave the loading indicator up.
            if(activity.pendingVideoId != id) {
                return;
            }
            
            activity.dismissLoading();
            
            VideoInfo video = ApiCacheManager.getCachedVideoInfo(id);
            
            VideoUtils.openVideoDetail(activity, video);
        } else if("com.sysato.kankanlite.intent.action.send_star_flower".equals(action)) {
            // Loading is dismissed before the extras check, so it closes even when the broadcast
            // has no extras.
            activity.dismissLoading();
            
            Bundle extras = intent.getExtras();
            if(extras == null) {
                return;
            }
            
            // When starImage is null the counts are updated in place: one flower is added and the
            // remaining count is set to 0.
            if(extras.getBoolean("success")) {
                if(activity.starImage == null) {
                    // 成功，更新本地鲜花信息
                    activity.detailInfo.flowerCount++;
                    activity.detailInfo.remainingFlowers = 0;
                    activity.adapter.notifyDataSetChanged();
                } else {
                    activity.playFlowerAnimation();
                }
            } else {
                // dispatchMessage runs the handler right away on this thread instead of queuing
                // the message. Code 74 carries the failure text in obj.
                Message msg = new Message();
                msg.what = 74;
                msg.obj = extras.getString("send_flower_message");
                activity.handler.dispatchMessage(msg);
            }
        }
    }
}
