package com.sysato.kankan;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sysato.kankan.service.types.SearchResult;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankanlite.R;
import com.bravovio.image.ImageTaskManager;

import java.util.ArrayList;

/**
 * Backs the search list with either video results or search items, chosen by isSearchMode. At most
 * one extra row follows the items: a footer (1 loading, 2 error) or the "no video" message. It is
 * also the screen's search state: the word or category shown and the item picked.
 */
class VideoSearchAdapter extends BaseAdapter {
	// 0 means no footer; otherwise the footer view type (2 shows the error footer)
	int footerState = 0;
	ArrayList<VideoInfo> videoList;
	ArrayList<SearchResult.SearchItem> searchList;
	int itemCount = 0;
	/**
	 * A value of -1 means the total is unknown; hasMore is then false because itemCount is
	 * never negative.
	 */
	int totalCount = -1;
	boolean isSearchMode;
	/** What to do once the selected item's info arrives: 1 play, 2 open the detail, -1 nothing. */
	int pendingAction;
	boolean loaded = false;
	final VideoSearchActivity activity;
	/** The category browsed, or -1 while a word is searched. */
	int category = -1;
	String searchWord = null;
	Object selectedItem = null;
	
	public VideoSearchAdapter(VideoSearchActivity activity) {
		super();
		this.activity = activity;
		videoList = VideoSearchActivity.videoResults;
		searchList = VideoSearchActivity.searchItems;
	}

	public void setFooterState(int state) {
		if (footerState != state) {
			footerState = state;
			notifyDataSetChanged();
		}
	}

	/**
	 * A negative count resets to the shared empty list and shows the loading footer. Otherwise the
	 * given list is shown with no footer; for example, 20 items out of a count of 50 leaves
	 * hasMore true.
	 */
	public void setSearchResults(ArrayList<SearchResult.SearchItem> list, int count) {
		isSearchMode = true;
		if (count < 0) {
			searchList = VideoSearchActivity.searchItems;
			itemCount = 0;
			totalCount = -1;
			footerState = 1;
		} else {
			searchList = list;
			itemCount = list.size();
			totalCount = count;
			footerState = 0;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * True only while fewer items are held than the reported total, for example 20 of 50. With a
	 * total of -1 it is always false.
	 */
	public boolean hasMore() {
		return itemCount < totalCount;
	}
	
	public void setVideoList(ArrayList<VideoInfo> list, int count) {
		isSearchMode = false;
		if (count < 0) {
			videoList = VideoSearchActivity.videoResults;
			itemCount = 0;
			totalCount = -1;
			footerState = 1;
		} else {
			videoList = list;
			itemCount = list.size();
			totalCount = count;
			footerState = 0;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With items and no footer, only the items are counted. Otherwise one extra row is added:
		// 20 items plus the loading footer give 21 rows, and no items with no footer give 1 row
		// for the empty message.
		if (footerState == 0 && itemCount != 0) {
			return itemCount;
		}
		return itemCount + 1;
	}

	@Override
	public Object getItem(int position) {
		// Footer and empty-message rows fall outside 0..itemCount-1 and return null, which getView
		// relies on.
		if (position >= 0 && position < itemCount) {
			return isSearchMode ? searchList.get(position) : videoList.get(position);
		}
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Types are 0 item, 1 loading footer, 2 error footer and 3 empty message. The count must
		// exceed the largest type returned.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// An empty list with no footer shows a single "no video" row.
		if (itemCount == 0 && footerState == 0) {
			return 3;
		}
		return (footerState != 0 && position == itemCount) ? footerState : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each footer has its own view type, so a recycled view is already the right footer and is
		// reused as is. Only the error footer's button gets the retry listener.
		if (footerState != 0 && position == itemCount) {
			if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(activity.getApplication());
                convertView = inflater.inflate((footerState == 2) ? R.layout.list_item_error : R.layout.list_item_loading, parent, false);
                if (footerState == 2) {
                	Button button = (Button) convertView.findViewById(R.id.loading_error_btn);
                	button.setOnClickListener(activity.retryClickListener);
                }
			}
		} else {
			Object item = getItem(position);
			// A null item here can only be the empty-list row.
			if (item == null) {
				if (convertView == null) {
					TextView textView = (TextView) LayoutInflater.from(activity.getApplication()).inflate(R.layout.list_text_item, parent, false);
					textView.setText(R.string.no_video_list);
					convertView = textView;
				}
			} else {
				VideoSearchItemView linearLayout = null;
				if (convertView == null) {
					linearLayout = new VideoSearchItemView(activity, activity.getApplication());
					convertView = linearLayout;
				} else {
					// Type 0 is returned only for item positions, so a recycled view for this row
					// is always a VideoSearchItemView.
					linearLayout = (VideoSearchItemView) convertView;
				}
				
	            if (item instanceof VideoInfo) {
	            	VideoInfo video = (VideoInfo) item;
	            	ImageTaskManager.loadImage(video.coverUrl, linearLayout.coverImage, R.drawable.default_cover);
	            	linearLayout.titleView.setText(video.title);

	            	// VideoInfo rows always show the rating block, the duration and the play button and
	            	// hide the play time.
	            	linearLayout.rateLayout.setVisibility(View.VISIBLE);
	            	linearLayout.ratingBar.setVisibility(View.VISIBLE);
	            	VideoUtils.setRatingText(linearLayout.ratingBar, linearLayout.rateText, video.rating);
	            	linearLayout.playTimeView.setVisibility(View.GONE);
	            	linearLayout.durationView.setVisibility(View.VISIBLE);
	            	linearLayout.durationView.setText(VideoUtils.formatEpisodeDuration(activity.getApplication(), video.episodeCount, video.duration));
	            	
	            	// The tag carries the item to the click listener. The button is made
	            	// non-focusable so the list row itself still receives item clicks.
	            	linearLayout.playIndicator.setVisibility(View.VISIBLE);
	            	linearLayout.playIndicator.setTag(video);
	            	linearLayout.playIndicator.setOnClickListener(activity.playClickListener);
	            	linearLayout.playIndicator.setFocusable(false);
	            } else {
	            	SearchResult.SearchItem video = (SearchResult.SearchItem) item;
	            	ImageTaskManager.loadImage(video.coverUrl, linearLayout.coverImage, R.drawable.default_cover);
	            	linearLayout.titleView.setText(video.title);
	            	
	            	// info type 2 carries a rating
	            	if (video.firstInfoType == 2) {
	            		// When the first info is a rating, it fills the rating block and the
	            		// second info goes to play time. The duration slot is INVISIBLE, so it
	            		// keeps its space.
	            		linearLayout.durationView.setVisibility(View.INVISIBLE);
	            		linearLayout.rateLayout.setVisibility(View.VISIBLE);
	            		linearLayout.ratingBar.setVisibility(View.VISIBLE);
	            		VideoUtils.setRatingText(linearLayout.ratingBar, linearLayout.rateText, VideoUtils.parseFloat(video.firstInfoValue));
	            		linearLayout.playTimeView.setVisibility(View.VISIBLE);
	            		VideoSearchActivity.setInfoText(activity, video.secondInfoType, video.secondInfoValue, linearLayout.playTimeView);
	            	} else {
	            		// Otherwise the first info fills the duration slot, and the second is
	            		// shown either as a rating or as text in play time.
	            		linearLayout.durationView.setVisibility(View.VISIBLE);
	            		VideoSearchActivity.setInfoText(activity, video.firstInfoType, video.firstInfoValue, linearLayout.durationView);
	            		if (video.secondInfoType == 2) {
		            		linearLayout.rateLayout.setVisibility(View.VISIBLE);
		            		linearLayout.ratingBar.setVisibility(View.VISIBLE);
		            		VideoUtils.setRatingText(linearLayout.ratingBar, linearLayout.rateText, VideoUtils.parseFloat(video.secondInfoValue));
		            		linearLayout.playTimeView.setVisibility(View.INVISIBLE);
		            	} else {
		            		linearLayout.rateLayout.setVisibility(View.INVISIBLE);
		            		linearLayout.ratingBar.setVisibility(View.INVISIBLE);
		            		linearLayout.playTimeView.setVisibility(View.VISIBLE);
		            		VideoSearchActivity.setInfoText(activity, video.secondInfoType, video.secondInfoValue, linearLayout.playTimeView);
		            	}
	            	}

	            	// The play button appears only when there is a play URL. INVISIBLE keeps the
	            	// row layout unchanged.
	            	if (!TextUtils.isEmpty(video.playUrl)) {
		            	linearLayout.playIndicator.setVisibility(View.VISIBLE);
		            	linearLayout.playIndicator.setTag(video);
		            	linearLayout.playIndicator.setOnClickListener(activity.playClickListener);
		            	linearLayout.playIndicator.setFocusable(false);
	            	} else {
		            	linearLayout.playIndicator.setVisibility(View.INVISIBLE);
	            	}
	            }
			}
		}
		
		return convertView;
	}
}
