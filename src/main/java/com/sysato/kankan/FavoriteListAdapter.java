/*
 * Lists favorite videos read from VideoDao, showing one text placeholder row when none are stored.
 * load reads the favorites into allItems. setFilter copies the entries of a given video type into
 * items, and a type of -1 points items back at the full list. getView fills a MySysatoItemView
 * with the cover, title and episode/duration text, then either the latest episode title or a play
 * count. It also shows a marker on entries that VideoDao reports as pending.
 */
package com.sysato.kankan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.VideoDao;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankanlite.R;
import com.bravovio.image.ImageTaskManager;

import java.util.ArrayList;

//收藏列表
class FavoriteListAdapter extends FilterableListAdapter {

	FavoriteListAdapter(MySysatoActivity mySysatoActivity) {
		super(mySysatoActivity);
	}

	/**
	 * allItems keeps the loaded favorites. items is the same list or a filtered copy, so clearing
	 * the filter needs no reload.
	 */
	private ArrayList<VideoInfo> allItems;
	private ArrayList<VideoInfo> items;

	@Override
	public void load() {
		allItems = VideoDao.getFavorites(activity);
        items = allItems;
    }

	@Override
	public void setFilter(int type, String keyword) {
		// Returns early when neither the type nor the keyword changed. Only the type drives the
		// filtering below.
		if(this.filterType == type && MySysatoActivity.equalsNullable(this.filterKeyword, keyword)) { // no change
			return;
		}

		this.filterType = type;
		this.filterKeyword = keyword;
		
		if(filterType == -1) {
			items = allItems;
			notifyDataSetChanged();
		} else {
			items = new ArrayList<VideoInfo>();
			for(VideoInfo video: allItems) {
				// Any type filter drops null entries.
				if(video != null && video.type == type) {
					items.add(video);
				}
			}
            notifyDataSetChanged();
		}
		
	}

	@Override
    public int getCount() {
        return (items != null && !items.isEmpty()) ? items.size() : 1;
    }

	@Override
    public Object getItem(int position) {
        return (items != null && !items.isEmpty()) ? items
                .get(position) : null;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        VideoInfo video_info = (VideoInfo)getItem(position);
        
        // A null item is the placeholder position that getCount reports for an empty list. Its
        // text is set only on first inflation.
        if(video_info == null) {
            if(convertView == null) {
                convertView = LayoutInflater.from(activity.getApplication()).inflate(R.layout.list_text_item, parent, false);
                ((TextView)convertView).setText(R.string.no_favorite);
            }
            
            return convertView;
        }
        
		MySysatoItemView video;
		
		if (convertView == null) {
			video = new MySysatoItemView(activity, activity);
			convertView = video;
		} else {
			video = (MySysatoItemView) convertView;
		}
		
		ImageTaskManager.loadImage(video_info.coverUrl,
		        video.cover,
				R.drawable.default_cover);
        
        // Rows are recycled, so the pending marker is set to visible or gone on every draw.
        if(VideoDao.isFavoritePending(activity, video_info.id)) {
            video.videoStatus.setVisibility(View.VISIBLE);
        } else {
            video.videoStatus.setVisibility(View.GONE);
        }
		
		video.title.setText(video_info.title);
		video.rate.setVisibility(View.GONE);
		
        String duration = VideoUtils.formatEpisodeDuration(activity, video_info.episodeCount, video_info.duration);
		video.duration.setText(duration);
		
		video.playTime.setVisibility(View.VISIBLE);
        // Type 3 with at least one episode shows episodes[0]'s title as the recent update, and
        // other videos show the play count. When episodeCount is 0, episodes[0] is never read.
        if(video_info.type == 3 && video_info.episodeCount > 0) {
            video.playTime.setText(activity.getResources().getString(R.string.recent_update, video_info.episodes[0].title));
        } else {
            video.playTime.setText(activity.getResources().getString(R.string.play_time, video_info.playCount));
        }
		
        // The VideoInfo itself becomes the button's tag. Focus is turned off so the row still
        // takes clicks.
        video.playIndicator.setTag(video_info);
        video.playIndicator.setOnClickListener(activity.playClickListener);
        video.playIndicator.setFocusable(false);
		
		return convertView;
	}
}
