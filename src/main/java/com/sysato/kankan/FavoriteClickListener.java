/*
 * Toggles the current video's favorite state: a favorite is removed, otherwise the video is saved
 * with the favorite flag set, and a toast says which of the two happened.
 */
package com.sysato.kankan;

import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.util.VideoDao;
import com.sysato.kankanlite.R;

class FavoriteClickListener implements View.OnClickListener {

	final VideoDetailActivity activity;
	FavoriteClickListener(VideoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final int res;
		if (VideoDao.isVideoFavorite(activity, activity.video.id)) {
			VideoDao.removeFavorite(activity, activity.video);
			res = R.string.favorite_del_one;
		} else {
			VideoDao.saveVideoInfo(activity, activity.video, true);
			res = R.string.favorite_add_one;
		}
		Toast.makeText(activity, res, Toast.LENGTH_SHORT).show();
		// Runs after the DAO change so the button reflects the new state.
		activity.updateFavoriteButton();
	}
	
}
