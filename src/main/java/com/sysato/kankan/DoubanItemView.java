/*
 * Row view for one review: it inflates the douban_item layout into itself through the activity's
 * inflater and caches the children in fields. DoubanListAdapter toggles content, loadingView and
 * moreButton so the same view can serve as a review row or as the footer.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysato.kankanlite.R;

class DoubanItemView extends LinearLayout {
	View content;
	ImageView authorIcon;
	TextView authorName, rate, title, summary;
	public View loadingView;
	public Button moreButton;
	
    final DoubanListActivity activity;
    
	public DoubanItemView(DoubanListActivity _activity, Context context) {
		super(context);
		
		activity = _activity;

		// Inflating with this as root attaches the layout's children directly, so the lookups
		// below find them.
		activity.inflater.inflate(R.layout.douban_item, this);
		
		content = findViewById(R.id.douban_content);
		authorIcon = (ImageView)findViewById(R.id.douban_author_icon);
		authorName = (TextView)findViewById(R.id.douban_author_name);
		rate = (TextView)findViewById(R.id.douban_rate);
		title = (TextView)findViewById(R.id.douban_title);
		summary = (TextView)findViewById(R.id.douban_summary);
		loadingView = findViewById(R.id.loading_view);
		moreButton = (Button)findViewById(R.id.more_douban_btn);
	}
}
