/*
 * Feeds a ViewPager of collection pages that loops endlessly: getCount reports Integer.MAX_VALUE,
 * and each pager position is folded back to an index into the activity's collections.
 * setCollections stores the collections on the activity and builds one CollectionListAdapter per
 * collection, seeded from ApiCacheManager's cached list. instantiateItem then puts the matching
 * adapter into a new PageItemView list. The shared state (collections, sections, listAdapters,
 * emptySection) lives on HomePageActivity, so pages show real content only after setCollections
 * has run.
 */
package com.sysato.kankan;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysato.kankan.service.types.Collections;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankanlite.R;

class CollectionPagerAdapter extends PagerAdapter {

    final HomePageActivity activity;
    /**
     * Shift added to a pager position so that the position passed to setCollections maps to index
     * 0.
     */
    private int pageOffset;
    Context context;

    CollectionPagerAdapter(final HomePageActivity activity, final Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Returns -1 when there are no items. Example: with 5 items and setCollections at position 12,
     * pageOffset is 5 - 12 % 5 = 3, so position 12 maps to (3 + 12) % 5 = 0 and position 13 maps
     * to 1.
     */
    final int getRealPosition(int position) {
        return activity.collections == null || activity.collections.items == null || activity.collections.items.length <= 0 ? -1 : (pageOffset + position) % activity.collections.items.length;
    }

    public void setCollections(Collections collections, int position) {
        if (collections != null && collections.items != null) {
            activity.collections = collections;

            final int length = collections.items.length;
            activity.listAdapters = new BaseAdapter[length];
            activity.sections = new CollectionListAdapter[length];

            for (int i = 0; i < length; ++i) {
                activity.sections[i] = new CollectionListAdapter(activity, context, collections.items[i]);
                activity.sections[i].setCollectionList(ApiCacheManager.getCollectionList(context, collections.items[i].id, false));
                activity.listAdapters[i] = activity.sections[i];
            }
            pageOffset = length - position % length;
        } else if (activity.currentSection != null) {
            activity.currentSection.setState(1);
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return activity.collections == null || activity.collections.items == null || activity.collections.items.length <= 0;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        if (object instanceof PageItemView) {
            final PageItemView pageItem = (PageItemView) object;
            // The adapter is detached before the page is removed, because the same adapter object
            // can back several pager positions.
            pageItem.list.setAdapter(null);
            container.removeView(pageItem);
        }
    }

    @Override
    public void finishUpdate(final ViewGroup container) {
    }

    @Override
    public int getCount() {
        // The count is effectively infinite so the user can keep swiping; getRealPosition folds
        // positions back onto real indexes.
        return Integer.MAX_VALUE;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        final String result;
        if (activity.collections != null && activity.collections.items != null) {
            final int index = getRealPosition(position);
            result = activity.collections.items[index].name;
        } else {
            result = activity.getResources().getString(R.string.home_page);
        }
        return result;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final PageItemView pageItem = new PageItemView(context);
        pageItem.setId(position);

        if (activity.collections != null && activity.collections.items != null && activity.collections.items.length > 0) {
            final int index = getRealPosition(position);
            // Every position that maps to the same index reuses the same list adapter from
            // activity.listAdapters.
            BaseAdapter adapter = activity.listAdapters[index];
            pageItem.list.setAdapter(adapter);
        } else {
            // Before collections load, every page shows the activity's emptySection adapter.
            pageItem.list.setAdapter(activity.emptySection);
        }
        pageItem.list.setOnItemClickListener(activity.itemClickListener);

        container.addView(pageItem);
        return pageItem;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public void startUpdate(final ViewGroup container) {
    }
}
