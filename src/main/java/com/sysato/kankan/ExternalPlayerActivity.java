package com.sysato.kankan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;

import com.sysato.kankan.service.types.AlbumInfo;
import com.sysato.kankan.service.types.SiteSourceItem;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.DownloadTask;
import com.sysato.kankan.util.PlayDataCache;
import com.sysato.kankanlite.R;
import com.bravovio.script.ScriptCallback;
import com.bravovio.script.ScriptResult;

import java.util.HashSet;

public class ExternalPlayerActivity extends Activity {
	/**
	 * A null url does nothing. Otherwise the url is recorded in the adapter before launching, and
	 * startActivity throws ActivityNotFoundException when no installed app handles the type.
	 */
	final void playUrl(String url) {
		if (url != null) {
			sourceAdapter.addPlayedUrl(url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(url), "video/*");
			startActivity(intent);
		}
	}
	
	final void refreshSources() {
		// When no album data comes back, the adapter shows loading groups instead. Otherwise the
		// groups are replaced and the first one is expanded.
		AlbumInfo albums = PlayDataCache.getPlayDataAsync(this, currentVideo, currentEpisode, false);
		if (albums != null) {
			sourceAdapter.setSourceGroups(albums.entries);
			sourceList.expandGroup(0);
		} else {
			sourceAdapter.showGroupsLoading();
		}
	}
	
	/**
	 * Needs expandedStates to be non-null and no longer than the list's group count.
	 * onRestoreInstanceState calls this only after checking that the two lengths match.
	 */
	final void restoreExpandedGroups() {
		for (int i = 0; i < expandedStates.length; i++) {
			if (expandedStates[i]) {
				sourceList.expandGroup(i);
			} else {
				sourceList.collapseGroup(i);
			}
		}
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver siteFinishReceiver = new ExternalPlayerSiteReceiver(this);

	private static final String CLASS_NAME = ExternalPlayerActivity.class.getCanonicalName();
	
	
	/**
	 * Static, so the value outlives this activity and is seen by any later instance. onCreate
	 * overwrites it only when the intent carries extras.
	 */
	static VideoInfo currentVideo = null;
	
	/**
	 * -1 means no episode has been chosen yet.
	 */
	static int currentEpisode = -1;
	
	/**
	 * Written in onStop only when the adapter has items, and restored from the bundle with -1 as
	 * the default.
	 */
	static long lastVideoId = 0;
	
	static int lastVideoEpisode = 0;
	
	static boolean[] expandedStates = null;
	
	/**
	 * Persisted as a string array; the set drops duplicate URLs.
	 */
	static HashSet<String> clickedUrls = new HashSet<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sysato.kankanlite.intent.action.get_site_finish");
		// Registered before the early finish() below, so onDestroy always has a matching
		// registration to remove.
		registerReceiver(siteFinishReceiver, intentFilter);
		
		setContentView(R.layout.source_list);
		
		sourceList = (ExpandableListView) findViewById(R.id.source_list);
		sourceList.setOnCreateContextMenuListener(this);
		sourceList.setOnChildClickListener(childClickListener);
		sourceList.setOnGroupExpandListener(groupExpandListener);
		sourceList.setTextFilterEnabled(true);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// When "video_id" is absent, getInt returns 0, and that id is looked up as it is.
			currentVideo = ApiCacheManager.getCachedVideoInfo(extras.getInt("video_id"));
			currentEpisode = extras.getInt("episode_id", -1);
		}
		
		// Finishing here leaves sourceAdapter null; onSaveInstanceState, onRestoreInstanceState
		// and onStop all check it before use.
		if (currentVideo == null) {
			finish();
			return;
		}
		
		sourceAdapter = new ExternalPlayerSourceAdapter(this);
		sourceList.setAdapter(sourceAdapter);
		
		// Example: with no "episode_id" extra and episodeCount 3, the episode becomes
		// episodes[0].id, or 0 when the episodes array is null.
		if (currentEpisode < 0 && currentVideo.episodeCount > 0) {
			currentEpisode = (currentVideo.episodes == null ? 0 : currentVideo.episodes[0].id);
		}
		// A download task matching this video and episode is shown as the local source and
		// expanded before remote sources are requested.
		DownloadTask localMatchTask = DownloadManager.findTask(currentVideo.id, currentEpisode);
		if (localMatchTask != null) {
			sourceAdapter.setLocalSource(localMatchTask);
			sourceList.expandGroup(0);
		}
		refreshSources();
		
		setTitle(currentVideo.title);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(siteFinishReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		
		lastVideoId = state.getLong("last_video_id", -1);
		lastVideoEpisode = state.getInt("last_video_episode", -1);
		
		String[] urls = state.getStringArray("click_url");
		clickedUrls.clear();
		for (String url : urls) {
			clickedUrls.add(url);
		}
		
		// Expansion is reapplied only when the saved array has one flag per current group; for
		// example, 3 saved flags against 2 groups are ignored.
		if (sourceAdapter != null) {
			expandedStates = state.getBooleanArray("list_expand");
			if (sourceAdapter.getGroupCount() == expandedStates.length) {
				restoreExpandedGroups();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("last_video_id", lastVideoId);
		outState.putInt("last_video_episode", lastVideoEpisode);
		
		String[] urls = new String[clickedUrls.size()];
		clickedUrls.toArray(urls);
		outState.putStringArray("click_url", urls);
		
		if (sourceAdapter != null) {
			// Takes one expanded flag per group index from the live list.
			expandedStates = new boolean[sourceAdapter.getGroupCount()];
			for (int i = 0; i < expandedStates.length; i++) {
				expandedStates[i] = sourceList.isGroupExpanded(i);
			}
			outState.putBooleanArray("list_expand", expandedStates);
			sourceAdapter.notifyDataSetChanged();
		}
	}

	ExpandableListView sourceList;

	ExternalPlayerSourceAdapter sourceAdapter;

	int groupsState;

	SiteSourceItem[] sourceItems;

	ScriptResult[] scripts;

	int[] siteStates;

	com.sysato.kankan.util.DownloadTask sourceProvider;
	
	ScriptCallback scriptListener = new ExternalPlayerScriptCallback(this);
	
	Handler handler = new ExternalPlayerHandler(this);

	View.OnClickListener retryClickListener = new ExternalPlayerRetryClickListener(this);
	
	private ExpandableListView.OnChildClickListener childClickListener = new ExternalPlayerChildClickListener(this);
	
	private ExpandableListView.OnGroupExpandListener groupExpandListener = new ExternalPlayerGroupExpandListener(this);

	@Override
	public void onStop() {
		// State is recorded only when the list actually has items.
		if (sourceAdapter != null && !sourceAdapter.isEmpty()) {
			lastVideoId = currentVideo.id;
			lastVideoEpisode = currentEpisode;
			expandedStates = new boolean[sourceAdapter.getGroupCount()];
			for (int i = 0; i < expandedStates.length; i++) {
				expandedStates[i] = sourceList.isGroupExpanded(i);
			}
		}
		
		super.onStop();
	}
}
