/*
 * Feeds the external player's expandable source list from state held on the activity. sourceItems
 * names the site groups, scripts holds each site's resolved URLs, siteStates and groupsState pick
 * loading, error or content views, and sourceProvider adds a local-download group. The setter
 * methods write that state and call notifyDataSetChanged, while the get methods read it back,
 * mapping group positions to site indexes. setSourceGroups must run before any per-site setter,
 * because it allocates scripts and siteStates to the site count. Played URLs are collected in the
 * shared clickedUrls collection and drawn in a different colour.
 */
package com.sysato.kankan;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sysato.kankan.service.types.SiteSourceItem;
import com.sysato.kankan.util.DownloadTask;
import com.sysato.kankanlite.R;
import com.bravovio.script.ScriptResult;

/**
 * Expandable list of play sources. When sourceProvider is set, group 0 is the local download and
 * every site group moves down by one, so methods subtract one before indexing scripts,
 * siteStates and sourceItems.
 */
class ExternalPlayerSourceAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	final ExternalPlayerActivity activity;

	public ExternalPlayerSourceAdapter(ExternalPlayerActivity activity) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Clearing both fields means a new adapter starts with a single site group that shows
		// groupsState and no local group.
		activity.sourceItems = null;
		activity.sourceProvider = null;
	}

	/**
	 * groupsState is the group view type for site groups: 0 names, 1 loading, 2 error.
	 */
	public void showGroupsLoading() {
		activity.groupsState = 1;
		notifyDataSetChanged();
	}

	/**
	 * siteStates holds each site's child view type with the same codes: 0 URL list, 1 loading,
	 * 2 error. Out-of-range indexes are ignored.
	 */
	public void setItemLoading(int childposition) {
		// The bounds check uses scripts.length because scripts and siteStates are allocated
		// together with the same length.
		if (activity.scripts != null && childposition >= 0
				&& childposition < activity.scripts.length) {
			activity.siteStates[childposition] = 1;
			notifyDataSetChanged();
		}
	}

	public void setItemSource(int childPosition, ScriptResult v_result) {
		if (activity.scripts != null && childPosition >= 0
				&& childPosition < activity.scripts.length) {
			// A null result leaves the stored script and the site's state unchanged, but the list
			// is still refreshed.
			if (v_result != null) {
				activity.scripts[childPosition] = v_result;
				activity.siteStates[childPosition] = 0;
			}
			notifyDataSetChanged();
		}
	}

	public void setLocalSource(DownloadTask local_provider) {
		// Passing null removes the local group again.
		activity.sourceProvider = local_provider;
		notifyDataSetChanged();
	}

	public void addPlayedUrl(String videoUrl) {
		// clickedUrls is static on ExternalPlayerActivity, so marks outlive this adapter;
		// getChildView colours every row whose URL is in it.
		ExternalPlayerActivity.clickedUrls.add(videoUrl);
		notifyDataSetChanged();
	}

	public void setSourceGroups(SiteSourceItem[] items) {
		activity.sourceItems = items;
		// A null array puts the groups back to loading and keeps the old scripts and siteStates
		// arrays.
		if (items != null) {
			activity.groupsState = 0;
			activity.scripts = new ScriptResult[items.length];
			activity.siteStates = new int[items.length];
		} else {
			activity.groupsState = 1;
		}
		notifyDataSetChanged();
	}

	public void showGroupsError() {
		activity.groupsState = 2;
		notifyDataSetChanged();
	}

	public void setItemError(int childposition) {
		if (activity.scripts != null && childposition >= 0 && childposition < activity.scripts.length)
		{
			activity.siteStates[childposition] = 2;
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getChild(int group_id, int child_id) {
		String str = null;
		if (activity.sourceProvider != null) {
			if (group_id == 0) {
				if (child_id <= activity.sourceProvider.finishBlock) {
					str = String.format("file://%s%d.mp4",
							activity.sourceProvider.localPath, child_id);
				}
				return str;
			}
			group_id--;
		}
		// Null is returned when the site has no result yet or the child index is past its URL
		// list, as for the single placeholder child.
		if ((activity.scripts != null) && (activity.scripts[group_id] != null))
		{
			if (activity.scripts[group_id].urls != null) {
				if (child_id < activity.scripts[group_id].urls.length) {
					str = activity.scripts[group_id].urls[child_id];
				}
			}
		}
		return str;
	}

	@Override
	public long getChildId(int row, int col) {
		return col;
	}

	@Override
	public int getChildType(int group_id, int child_id) {
		// The local group always uses type 0, as does every site while siteStates is unallocated.
		int i = 0;
		if (activity.sourceProvider != null) {
			if (group_id == 0) {
				return i;
			}
			group_id--;
		}
		if (activity.siteStates != null)
			i = activity.siteStates[group_id];
		return i;
	}

	@Override
	public int getChildTypeCount() {
		return 3;
	}

	@Override
	public View getChildView(int group_id, int child_id, boolean spanned,
			View view, ViewGroup viewgroup) {
		int i = getChildType(group_id, child_id);
		// Because getChildTypeCount reports three types, a recycled view always has the matching
		// layout, so only a null view needs inflating.
		if (i == 1) {
			if (view == null)
				view = inflater.inflate(R.layout.source_list_loading, viewgroup, false);
		} else if (i == 2) {
			if (view == null)
				view = inflater.inflate(R.layout.source_list_error, viewgroup, false);
			View object = view.findViewById(R.id.loading_error_btn);
			int j;
			// The retry button's tag is the site index, not the group position, so the retry
			// handler knows which site to run again. Group-level errors use -1 instead.
			if (activity.sourceProvider != null)
				j = group_id - 1;
			else
				j = group_id;
			// view设tag
			object.setTag(Integer.valueOf(j));
			object.setOnClickListener(activity.retryClickListener);
		} else {
			if (view == null)
				view = inflater.inflate(R.layout.source_list_child_item, viewgroup, false);
			TextView textview = (TextView) view.findViewById(R.id.item_name);
			// Labels count from 1, so child 0 reads as item 1. Local rows past finishBlock use the
			// unavailable text.
			if (activity.sourceProvider != null && group_id == 0) {
				if (child_id <= activity.sourceProvider.finishBlock)
					textview.setText(activity.getString(R.string.source_local_item,
									Integer.valueOf(child_id + 1)));
				else
					textview.setText(activity.getString(R.string.source_local_item_unavailable,
									Integer.valueOf(child_id + 1)));
			} else {
				textview.setText(activity.getString(R.string.source_list_item,
								Integer.valueOf(child_id + 1)));
			}
			String data = (String) getChild(group_id, child_id);
			// The colour is set in both branches because a recycled row may still carry the
			// clicked colour from another URL.
			if (ExternalPlayerActivity.clickedUrls.contains(data))
				// 已点击过的条目字体变色
				textview.setTextColor(activity.getResources().getColor(
						R.color.click_color));
			else
				textview.setTextColor(Color.WHITE);
		}
		return view;
	}

	@Override
	public int getChildrenCount(int group_id) {
		int i = 0;
		if (activity.sourceProvider != null) {
			// The local group has blockNum children, or none when blockNum is zero or negative.
			if (group_id == 0) {
				if (activity.sourceProvider.blockNum > 0) {
					return activity.sourceProvider.blockNum;
				}
				return i;
			}
			group_id--;
		}
		// A group position outside scripts, or scripts not yet allocated, gives zero children.
		if (activity.scripts != null && group_id >= 0
				&& group_id < activity.scripts.length) {
			// A site with no result, or with a result that has no URL list, still has one child,
			// which shows the loading or error placeholder.
			if (activity.scripts[group_id] == null) {
				i = 1;
			} else {
				String[] szeStr = activity.scripts[group_id].urls;
				if (szeStr == null) {
					i = 1;
				} else {
					i = szeStr.length;
				}
			}
		}
		return i;
	}

	@Override
	public Object getGroup(int group_id) {
		if (activity.sourceProvider != null) {
			return activity.sourceProvider;
		}
		if (activity.sourceItems == null) {
			return null;
		} else {
			return activity.sourceItems[group_id];
		}
	}

	@Override
	public int getGroupCount() {
		// One extra group is counted while sourceItems is null, for the single loading or error
		// row. For example, a provider and three sites give 4 groups, and a provider with
		// sourceItems null gives 2.
		int i = 0;
		if (activity.sourceProvider != null) {
			i = 1;
		}
		if (activity.sourceItems == null) {
			i = i+1;
		} else {
			i = i  + activity.sourceItems.length;
		}
		return i;
	}

	@Override
	public long getGroupId(int i) {
		return i;
	}

	@Override
	public int getGroupType(int id) {
		// The local group is always type 0, while all site groups share groupsState.
		if (activity.sourceProvider != null && id == 0) {
			return 0;
		}
		return activity.groupsState;
	}

	@Override
	public int getGroupTypeCount() {
		return 3;
	}

	@Override
	public View getGroupView(int id, boolean bln, View view, ViewGroup viewgroup) {
		int i = getGroupType(id);
		if (i == 1) {
			if (view == null) {
				view = inflater.inflate(R.layout.source_list_loading,
						viewgroup, false);
			}
		} else
		if (i == 2) {
			if (view == null)
				view = inflater.inflate(R.layout.source_list_error,
						viewgroup, false);
			View object1 = view.findViewById(R.id.loading_error_btn);
			// -1 marks a retry of the whole group list rather than of one site.
			object1.setTag(Integer.valueOf(-1));
			object1.setOnClickListener(activity.retryClickListener);
		} else {
			if (view == null) {
				view = inflater.inflate(R.layout.source_list_group_item, viewgroup, false);
			}
			TextView textview = (TextView) view.findViewById(R.id.group_name);
			if (activity.sourceProvider != null)
			{
				if (id == 0) {
					 textview.setText(R.string.source_local_group);
					 return view;
				}
				id--;
			}
			// After the local offset is removed, id indexes sourceItems directly.
			textview.setText(activity.sourceItems[id].name);
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int i, int j) {
		return true;
	}

	@Override
	public boolean isEmpty() {
		// The list is empty only when there are neither site groups nor a local provider.
		return activity.sourceItems == null && activity.sourceProvider == null;
	}
}
