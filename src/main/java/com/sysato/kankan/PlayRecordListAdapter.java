/*
 * Shows play history records from VideoDao, with a single text placeholder row when there are
 * none. load puts the records in allRecords. setFilter copies the records whose video type matches
 * into records, and -1 points back at the full list. getView fetches and saves a record's
 * VideoInfo on first draw when it is missing, fills in the cover, title and play-position text,
 * and attaches the record to the play button.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.util.PlayRecord;
import com.sysato.kankan.util.VideoDao;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankanlite.R;
import com.bravovio.image.ImageTaskManager;

import java.util.ArrayList;

// 播放历史
class PlayRecordListAdapter extends FilterableListAdapter {

	public PlayRecordListAdapter(MySysatoActivity mySysatoActivity, Context context) {
		super(mySysatoActivity);
	}

	/**
	 * records is either allRecords itself or a filtered copy, so filtering never changes
	 * allRecords.
	 */
	private ArrayList<PlayRecord> allRecords;
	private ArrayList<PlayRecord> records;

	@Override
	public void load() {
		allRecords = VideoDao.getPlayHistory(activity);
		records = allRecords;
    }

	@Override
	public void setFilter(int type, String keyword) {
		// Does nothing when the type and keyword are unchanged. The keyword is only compared; the
		// filter itself uses the type alone.
		if(this.filterType == type
				&& MySysatoActivity.equalsNullable(this.filterKeyword, keyword)) { // no change
			return;
		}

		this.filterType = type;
		this.filterKeyword = keyword;
		
		if(filterType == -1) {
			records = allRecords;
			notifyDataSetChanged();
		} else {
			records = new ArrayList<PlayRecord>();
			for(PlayRecord record: allRecords) {
				// Records whose video has not been fetched yet have no known type, so any type
				// filter leaves them out.
				if(record.video != null
						&& record.video.type == type) {
					records.add(record);
				}
			}
            notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return (records != null && !records.isEmpty()) ? records.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return (records != null && !records.isEmpty()) ? records
				.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        PlayRecord record = (PlayRecord)getItem(position);
		
		// Null marks the empty-list placeholder row. Its text is set only when the view is first
		// inflated.
		if(record == null) {
		    if(convertView == null) {
		        convertView = LayoutInflater.from(activity.getApplication()).inflate(R.layout.list_text_item, parent, false);
                ((TextView)convertView).setText(R.string.no_play_record);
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
		
		if(record.video == null) { // prepare video info
		    // If the fetch fails, a new row is returned unfilled, so a recycled row does not keep
		    // another record's video.
		    record.video = TaskFactory.fetchVideoInfo(record.videoId);
		    if(record.video == null) {
		        return new MySysatoItemView(activity, activity);
		    }
		    
		    // Saves the fetched info through VideoDao. record.video keeps it too, so later draws
		    // skip the fetch.
		    VideoDao.saveVideoInfo(activity, record.video, false);
		}

	    VideoInfo video_info = record.video;
	    
	    ImageTaskManager.loadImage(video_info.coverUrl, video.cover, R.drawable.default_cover);
        video.title.setText(video_info.title);
        video.rate.setVisibility(View.GONE);
        video.playTime.setVisibility(View.VISIBLE);
	    // The text is built from the video, the record's episode id and its saved position.
	    video.playTime.setText(VideoUtils.playRecordText(activity, video_info, record.episodeId, record.position));
        // Duration is set to empty text each time, so a recycled row shows no leftover text.
        video.duration.setText("");
		
        video.playIndicator.setTag(record);
        video.playIndicator.setOnClickListener(activity.playClickListener);
        video.playIndicator.setFocusable(false);
		
		return convertView;
	}
}
