/*
 * Adapts an array of reviews to a list with one trailing footer row. Before setItems is called the
 * array is null, so the list holds only the footer, showing a spinner. After that, the footer
 * shows the more button. Each row is a DoubanItemView whose three parts are switched on or off per
 * row.
 */
package com.sysato.kankan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysato.kankan.service.types.DoubanReview;
import com.sysato.kankanlite.R;
import com.bravovio.image.ImageTaskManager;

class DoubanListAdapter extends BaseAdapter {
	final DoubanListActivity activity;

	private DoubanReview[] items = null;

	public DoubanListAdapter(DoubanListActivity _activity) {
		activity = _activity;
	}
	
	/**
	 * Replacing the array and notifying redraws the list. Passing null returns it to the
	 * spinner-only state.
	 */
	final void setItems(DoubanReview[] reviews) {
		items = reviews;
		notifyDataSetChanged();
	}

    // The last row shows either the loading view or the "more" button
    @Override
    public int getCount() {
    	return (items == null) ? 1 : items.length + 1;
    }

    @Override
    public Object getItem(int position) {
    	// For example, with 3 reviews getCount is 4 and position 3 gives null, which marks the
    	// footer.
    	return (items == null || position == items.length) ? null : items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoubanItemView itemView;
		
		if (convertView == null) 
			convertView = itemView = new DoubanItemView(activity, activity);
		else
			itemView = (DoubanItemView) convertView;

		DoubanReview review = (DoubanReview) getItem(position);
		
    	if (review == null) {
    		// A null array means the reviews have not arrived yet, so the footer shows loading
    		// instead of the more button.
    		if (items == null) {
    			itemView.content.setVisibility(View.GONE);
    			itemView.loadingView.setVisibility(View.VISIBLE);
    			itemView.moreButton.setVisibility(View.GONE);
    		}
    		else {
    			itemView.content.setVisibility(View.GONE);
    			itemView.loadingView.setVisibility(View.GONE);
    			itemView.moreButton.setVisibility(View.VISIBLE);
    			itemView.moreButton.setOnClickListener(activity.clickListener);
    		}
    	}
    	else {
    		itemView.content.setVisibility(View.VISIBLE);
			itemView.loadingView.setVisibility(View.GONE);
			itemView.moreButton.setVisibility(View.GONE);
    		
    		ImageTaskManager.loadImage(review.authorIcon, itemView.authorIcon, R.drawable.douban_user);
    		itemView.authorName.setText(review.authorName);
    		itemView.rate.setText(activity.getResources().getString(R.string.douban_rate, review.rating));
    		itemView.title.setText(review.title);
    		itemView.summary.setText(review.summary);
    	}
		
		return convertView;
	}
}
