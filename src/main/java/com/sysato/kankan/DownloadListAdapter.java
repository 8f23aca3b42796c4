/*
 * Lists the download tasks held by DownloadManager, showing a single text placeholder row when
 * there are none. load takes the task list into allItems. setFilter narrows items to tasks whose
 * video type matches and leaves allItems intact, so a later type of -1 restores the full list
 * without a reload. getView fills a MySysatoItemView from each task's VideoInfo, fetching and
 * saving that info on first draw when the task lacks it. It then sets a status icon and progress
 * text and, for playable tasks, a play button wired to the activity's playClickListener.
 */
package com.sysato.kankan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.DownloadTask;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.util.VideoDao;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankanlite.R;
import com.bravovio.image.ImageTaskManager;

import java.util.ArrayList;

//下载列表
class DownloadListAdapter extends FilterableListAdapter {

    DownloadListAdapter(MySysatoActivity mySysatoActivity) {
    	super(mySysatoActivity);
    }

    /**
     * Full task list from the last load. items is either this same list or a filtered copy of it,
     * so setFilter never alters allItems.
     */
    private ArrayList<DownloadTask> allItems;
	private ArrayList<DownloadTask> items;

	@Override
    public void load() {
        allItems = DownloadManager.getTasks();
        items = allItems;
    }

	@Override
	public void setFilter(int type, String keyword) {
		// Skips the rebuild and the notify call when both type and keyword match the current
		// filter. The keyword is only compared here; the loop below filters by type alone.
		if(this.filterType == type && MySysatoActivity.equalsNullable(this.filterKeyword, keyword)) { // no change
			return;
		}

		this.filterType = type;
		this.filterKeyword = keyword;
		
		// -1 means no filter, so items points back at allItems instead of copying it.
		if(filterType == -1) {
			items = allItems;
			notifyDataSetChanged();
		} else {
			items = new ArrayList<DownloadTask>();
			for(DownloadTask download : allItems) {
				// Tasks whose videoInfo has not been fetched yet have no known type, so any type
				// filter leaves them out.
				if(download.videoInfo != null
						&& download.videoInfo.type == type) {
					items.add(download);
				}
			}
            notifyDataSetChanged();
		}
		
	}

    @Override
    public int getCount() {
        // An empty or unloaded list still reports one row so the placeholder can be drawn. getItem
        // returns null for that row, and the base class maps null to view type 1.
        return (items != null && !items.isEmpty()) ? items.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        return (items != null && !items.isEmpty()) ? items
                .get(position) : null;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadTask download = (DownloadTask)getItem(position);
        
        // Placeholder row: its text is set only when the view is first inflated, because a
        // recycled view of the same type already carries it.
        if(download == null) {
            if(convertView == null) {
                convertView = LayoutInflater.from(activity.getApplication()).inflate(R.layout.list_text_item, parent, false);
                ((TextView)convertView).setText(R.string.no_download);
            }
            
            return convertView;
        }
        
        MySysatoItemView video;
        
        if (convertView == null) {
            video = new MySysatoItemView(activity, activity);
            convertView = video;
        } else {
            // getItemViewType gives the placeholder its own type, so a recycled view here is
            // always a MySysatoItemView.
            video = (MySysatoItemView) convertView;
        }
        
        if(download.videoInfo == null) { // prepare video info
            // Fetched when the row is drawn. If the fetch fails, a new row is returned unfilled, so
            // a recycled row does not keep another download's video.
            download.videoInfo = TaskFactory.fetchVideoInfo(download.videoId);
            if(download.videoInfo == null) {
                return new MySysatoItemView(activity, activity);
            }
            
            // Saves the fetched info through VideoDao. download.videoInfo also keeps it, so later
            // draws of this task skip the fetch.
            VideoDao.saveVideoInfo(activity, download.videoInfo, false);
        }

        VideoInfo video_info = download.videoInfo;
        
        ImageTaskManager.loadImage(video_info.coverUrl, video.cover, R.drawable.default_cover);
        video.title.setText(video_info.title);
        video.duration.setText(VideoUtils.episodeName(activity, video_info, download.episode));
        video.rate.setVisibility(View.GONE);
        
        video.downloadStatus.setVisibility(View.VISIBLE);
        // The status picks the icon: 1 start, 0 stop, 3 failed, 2 finish. Any other value leaves
        // the icon a recycled row already had.
        if(download.status == 1) {
            video.downloadStatus.setImageResource(R.drawable.download_status_start);
        } else if(download.status == 0) {
            video.downloadStatus.setImageResource(R.drawable.download_status_stop);
        } else if(download.status == 3) {
            video.downloadStatus.setImageResource(R.drawable.download_status_failed);
        } else if(download.status == 2) {
            video.downloadStatus.setImageResource(R.drawable.download_status_finish);
        }
        
        video.playTime.setVisibility(View.VISIBLE);
        video.playTime.setText(MySysatoActivity.getDownloadProgressText(activity, download));
        
        // The play button shows for status 2, and for status 1 once finishBlock is 0 or more. The
        // task is attached as the button's tag.
        if(download.status == 2
                || (download.status == 1 && download.finishBlock >= 0)) {
            video.playIndicator.setVisibility(View.VISIBLE);
            video.playIndicator.setTag(download);
            video.playIndicator.setOnClickListener(activity.playClickListener);
            // Keeps the button from taking focus, which in a ListView row would stop the row
            // itself from receiving clicks.
            video.playIndicator.setFocusable(false);
        } else {
            video.playIndicator.setVisibility(View.GONE);
        }
        
        return convertView;
    }
}
