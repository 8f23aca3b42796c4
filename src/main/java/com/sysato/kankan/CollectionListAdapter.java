/*
 * Backs one collection's list: it shows a single loading or error row until a CollectionList
 * arrives, then one CollectionItemView per item. The state field and the items array together
 * choose the row type. setCollectionList and setState change them and call notifyDataSetChanged so
 * the list redraws. Item rows bind the cover, title and two rating-or-text lines through the
 * activity, while loading and error rows are inflated fresh on each call.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.sysato.kankan.service.types.CollectionList;
import com.sysato.kankan.service.types.Collections;
import com.sysato.kankanlite.R;
import com.bravovio.image.ImageTaskManager;

class CollectionListAdapter extends BaseAdapter {
	final HomePageActivity activity;
	Context context;
	Collections.Collection collection;
	//状态: 1 加载中, 2 出错, 3 有数据
	int state;
	CollectionList.CollectionItem[] items;
	CollectionList.CollectionItem selectedItem;
	String label;

	public CollectionListAdapter(
			HomePageActivity homepageactivity, Context context1, Collections.Collection collection1) {
		super();
		activity = homepageactivity;
		context = context1;
		// A new adapter starts in the loading state (1) with no items, so the list shows one
		// loading row.
		state = 1;
		//收藏
		collection = collection1;
		items = null;
		label = null;
	}

	public void setState(int i) {
		state = i;
		notifyDataSetChanged();
	}

	public void setCollectionList(CollectionList collectionlist) {
		// A null list, or one with null items, drops any old items and goes back to loading rather
		// than to error.
		if (collectionlist != null && collectionlist.items != null) {
			items = collectionlist.items;
			state = 3;
		} else {
			items = null;
			state = 1;
		}
		notifyDataSetChanged();
	}
   //获得计数
	public int getCount() {
		// Only the data state shows one row per item; loading and error each show exactly one
		// placeholder row.
		return state == 3 ? items.length : 1;
	}
  //获得item
	public Object getItem(int i) {
		if (i >= 0 && items != null && i < items.length)
			return items[i];
		else
			return null;
	}

	public long getItemId(int i) {
		return i;
	}

	public int getItemViewType(int i) {
		// An item row (type 2) is chosen whenever items has at least one entry, whatever the
		// state. With no items, state 2 gives the error row (1) and any other state gives the
		// loading row (0). For example, items null with state 2 gives 1, and items null with state
		// 1 gives 0.
		if (items == null || items.length == 0)
			return state != 2 ? 0 : 1;
		else
			return 2;
	}
  //获得视图
	public View getView(int i, View view, ViewGroup viewgroup) {
		CollectionItemView collectionitemview;
		switch (getItemViewType(i)) {
		case 2:
			if (view == null) {
				collectionitemview = new CollectionItemView(activity,
						context);
				view = collectionitemview;
			} else {
				collectionitemview = (CollectionItemView) view;
			}
			CollectionList.CollectionItem collectionitem = (CollectionList.CollectionItem) getItem(i);
			// A null item, as for a position past the end of items, hides the row's content
			// instead of binding it.
			if (collectionitem == null) {
				collectionitemview.cover.setVisibility(View.INVISIBLE);
				collectionitemview.title.setVisibility(View.INVISIBLE);
				collectionitemview.playIndicator.setVisibility(View.INVISIBLE);
				collectionitemview.line1.setVisibility(View.GONE);
				collectionitemview.line2.setVisibility(View.GONE);
				collectionitemview.line1Rating.setVisibility(View.GONE);
				collectionitemview.line2Rating.setVisibility(View.GONE);
				break;
			}
			// The visibility of line1 and line2 is not reset here.
			collectionitemview.cover.setVisibility(View.VISIBLE);
			collectionitemview.title.setVisibility(View.VISIBLE);
			collectionitemview.playIndicator.setVisibility(View.VISIBLE);
			ImageTaskManager.loadImage(collectionitem.coverUrl, collectionitemview.cover, R.drawable.default_cover);
			collectionitemview.title.setText(collectionitem.title);
			activity.bindRatingOrText(collectionitem.line1Type, collectionitem.line1Value, collectionitemview.line1, 
					collectionitemview.line1Rate, collectionitemview.line1Rating, 
					collectionitemview.line1RateText);
			activity.bindRatingOrText(collectionitem.line2Type, collectionitem.line2Value,
					collectionitemview.line2, collectionitemview.line2Rate,
					collectionitemview.line2Rating, collectionitemview.line2RateText);
			// The item rides on the play indicator's tag so the shared playIndicatorClickListener
			// can tell which row was tapped. Making the indicator unfocusable keeps it from taking
			// focus away from the list row.
			collectionitemview.playIndicator.setTag(collectionitem);
			collectionitemview.playIndicator.setOnClickListener(activity.playIndicatorClickListener);
			collectionitemview.playIndicator.setFocusable(false);
			break;

		case 1:
			// Error and loading rows ignore the recycled view and inflate a new layout each time.
			// The error row's button is wired to the activity's retryClickListener.
			view =  LayoutInflater.from(
					activity.getApplication()).inflate(
					R.layout.list_item_error, viewgroup, false);
			((Button) view.findViewById(R.id.loading_error_btn))
					.setOnClickListener(activity.retryClickListener);
			break;
		case 0:
			view = LayoutInflater.from(activity.getApplication()).inflate(
					R.layout.list_item_loading, viewgroup, false);
			break;
		default:
			view = null;
			break;
		}
		return view;
	}

	public int getViewTypeCount() {
		// Three types match the values getItemViewType returns: 0 loading, 1 error, 2 item.
		return 3;
	}
  //判空
	public boolean isEmpty() {
		// Empty means no items, whatever the state, so the single placeholder row does not count
		// as content.
		return items == null || items.length <= 0;
	}
}
