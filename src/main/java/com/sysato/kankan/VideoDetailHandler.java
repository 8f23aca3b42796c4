/*
 * Runs on the detail screen's thread and turns codes from VideoDetailReceiver into UI work.
 * Score-check replies (1 and 2) are acted on only while the static scoreCheckPending flag is set,
 * and they clear it, so a cancelled check shows nothing. Other codes redraw the rating after a
 * score is set, show related videos, and rebuild the episode tabs once fresh video info is cached.
 * Codes 7 and 8 report the share result.
 */
package com.sysato.kankan;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sysato.kankan.service.types.SetScoreResult;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankanlite.R;

class VideoDetailHandler extends Handler {
	final VideoDetailActivity activity;
	VideoDetailHandler(VideoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
        case 1: 
            // The flag is cleared before the UI work, so a second reply for the same check is
            // ignored.
            if (VideoDetailActivity.scoreCheckPending) {
                VideoDetailActivity.scoreCheckPending = false;
                activity.dismissLoading();
                // arg2 is 1 when the receiver reported the video as already scored; otherwise the
                // score list from R.array.rate opens with row 0 checked.
                if(msg.arg2 == 1) {
                    Toast.makeText(activity, R.string.have_rate, Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(activity).setSingleChoiceItems(
                        R.array.rate, 0, activity.dialogClickListener).show();
                }
            }
            break;
        case 2:
            if (VideoDetailActivity.scoreCheckPending) {
                VideoDetailActivity.scoreCheckPending = false;
                activity.dismissLoading();
            }
            break;
        case 3:
            // obj is the parcelable the receiver read from "new_score"; its averageScore drives
            // both the rating bar and the text.
            SetScoreResult result = (SetScoreResult) msg.obj;
            TextView tv = (TextView) activity.findViewById(R.id.video_rate_text);
            RatingBar ratingBar = (RatingBar)activity.findViewById(R.id.video_ratingBar);
            VideoUtils.setRatingText(ratingBar, tv, result.averageScore);
            Toast.makeText(activity, R.string.finish_rate, Toast.LENGTH_SHORT).show();
            break;
        case 9:
            activity.showRelatedVideos();
            break;
        case 5:
            // arg1 carries the id of the video the reply is for; replies for any other video are
            // ignored.
            if(activity.video.id == msg.arg1) {
                activity.video = ApiCacheManager.getCachedVideoInfo(activity.video.id);
                // Tabs are built only when the cached info has episodes: type 3 uses variety tabs
                // and every other type uses text episode tabs.
                if(activity.video.episodeCount > 0 && activity.video.episodes != null) {
                    if(activity.video.type == 3) {
                        activity.showVarietyTabs(activity.video.episodes);
                    } else {
                        activity.showTextEpisodeTabs(activity.video.episodes);
                    }
                }
            }
            break;
        case 7:
            Toast.makeText(activity, R.string.share_to_weibo_complete, Toast.LENGTH_LONG).show();
            activity.dismissLoading();
            break;
        case 8:
            Toast.makeText(activity, R.string.share_to_weibo_failed, Toast.LENGTH_LONG).show();
            activity.dismissLoading();
            break;
        }
    }
}
