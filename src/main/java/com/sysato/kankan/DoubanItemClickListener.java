/*
 * Opens a tapped review in an external viewer. The row position is looked up in the activity's
 * review adapter, and the review id is appended to a fixed click URL sent with ACTION_VIEW.
 */
package com.sysato.kankan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.service.types.DoubanReview;

class DoubanItemClickListener implements AdapterView.OnItemClickListener {
	final DoubanListActivity activity;
	
	DoubanItemClickListener(DoubanListActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DoubanReview review = (DoubanReview) activity.reviewAdapter.getItem(position);
		
		// The footer row gives null from getItem, so taps on the loading or more row are ignored.
		if (review != null) {
			// If no app handles the view intent, the exception is swallowed and the tap does
			// nothing.
			try {
				Uri uri = Uri.parse("http://api.example/videos/doubanReviewClick/" + Integer.toString(review.id));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			    activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}
	}

}
