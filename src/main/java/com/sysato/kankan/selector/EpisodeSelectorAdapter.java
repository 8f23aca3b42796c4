/*
 * Builds a fixed list of episode ids in the constructor and serves it to a grid as one centred
 * TextView per id. Positions index the list while items are the stored ids, so the two differ once
 * episodes are skipped; getPosition maps an id back to its position. setCurrentEpisode changes
 * only which cell is highlighted and then redraws.
 */
package com.sysato.kankan.selector;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The episode ids 0 .. episodeCount - 1 without the skipped ones, each shown as its number
 * (id + 1). The current episode is drawn selected.
 */
public class EpisodeSelectorAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<Integer> episodes = new ArrayList<Integer>();
	private int currentEpisode;

	public EpisodeSelectorAdapter(Context context, int episodeCount, int[] skipEpisodes,
			int currentEpisodeId) {
		this.context = context;
		for (int i = 0; i < episodeCount; i++) {
			boolean skipped = false;
			if (skipEpisodes != null) {
				for (int s : skipEpisodes) {
					// Every skip entry is checked against each i. Duplicate entries do no harm,
					// and values outside 0 .. episodeCount - 1 match nothing. Example: count 5 and
					// skips {2} give ids 0, 1, 3, 4, shown as 1, 2, 4, 5.
					skipped |= (s == i);
				}
			}
			if (!skipped) {
				episodes.add(i);
			}
		}
		currentEpisode = currentEpisodeId;
	}

	public void setCurrentEpisode(int episodeId) {
		currentEpisode = episodeId;
		notifyDataSetChanged();
	}

	/**
	 * The list position of an episode id, or -1 when the list lacks it.
	 */
	public int getPosition(int episodeId) {
		// The int is boxed to an Integer, and indexOf compares with equals.
		return episodes.indexOf(episodeId);
	}

	@Override
	public int getCount() {
		return episodes.size();
	}

	@Override
	public Integer getItem(int position) {
		return episodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the episode id, not the position; after a skip, position 2 can have id 3.
		return episodes.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are always TextViews made below, so the cast holds.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setPadding(0, 16, 0, 16);
		}
		int episode = episodes.get(position);
		view.setText(String.valueOf(episode + 1));
		// If the current id was skipped or is out of range, no cell is drawn yellow.
		view.setTextColor(episode == currentEpisode ? Color.YELLOW : Color.WHITE);
		return view;
	}
}
