/*
 * Handles clicks on VideoDetailActivity's episode tabs. It recolors the old tab and the new one,
 * stores the new tab index in selectedTab, and asks the activity to fill the page for that tab.
 * The fill method depends on the video: with no episodes array it fills a numbered table from
 * episodeCount; otherwise it fills a text list, or a variety list for type 3. Each fill gets a
 * start and an end computed from the tab index.
 */
package com.sysato.kankan;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.sysato.kankan.service.types.EpisodeInfo;
import com.sysato.kankanlite.R;

/**
 * Switches the episode page when a tab is clicked. Each tab's view id is its page index.
 */
class EpisodeTabClickListener implements View.OnClickListener {
	final VideoDetailActivity activity;
	EpisodeTabClickListener(VideoDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * The tab that is currently highlighted. It stays null until setCurrentTab or the first click
	 * sets it, and while it is null no old tab is recolored.
	 */
	TextView currentTab;
	void setCurrentTab(TextView tab) {
		currentTab = tab;
	}

	@Override
	public void onClick(View v) {
		// Clicking the tab that is already current does nothing.
		if(currentTab != v) {   
			if(currentTab != null) {
				currentTab.setTextColor(activity.getResources().getColor(R.color.text_fliter_color));
			}
			currentTab = (TextView) v;
			currentTab.setTextColor(Color.WHITE);
			activity.selectedTab = currentTab.getId();
			EpisodeInfo[] items = activity.video.episodes;
			if(items == null) {
				// 60 episodes per tab when there is no episode list
				int start = activity.selectedTab * 60;
				// Example: tab 2 with 150 episodes gives start 120 and end 150, because 180 is
				// capped at the count.
				int end = (activity.selectedTab + 1) * 60 < activity.video.episodeCount ? 
						(activity.selectedTab + 1) * 60 : activity.video.episodeCount;
				activity.fillEpisodeTable(start, end, activity.video.lostEpisodes);
			} else {
				// 20 list entries per tab
				int start = activity.selectedTab * 20;
				// Example: tab 1 with 35 entries gives start 20 and end 35, because 40 is capped
				// at the length.
				int end = (activity.selectedTab + 1) * 20 < items.length ? 
						(activity.selectedTab + 1) * 20 : items.length;
				if(activity.video.type == 3) {
					activity.fillVarietyList(items, start, end);
				} else {
					activity.fillTextEpisodeList(items, start, end);
				}
			}
		}
	}
}
