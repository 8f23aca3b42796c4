/*
 * Keeps HomePageActivity's current section and list adapter in step with the collection pager. On
 * each page selection it maps the pager position to a real section index, swaps the activity's
 * currentSection and currentListAdapter, and fills a still-empty section from ApiCacheManager. The
 * scroll callbacks do nothing.
 */
package com.sysato.kankan;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.sysato.kankan.util.ApiCacheManager;

/**
 * Tracks which collection section is on screen while the collection pager moves.
 */
class CollectionPageChangeListener implements OnPageChangeListener {

    final HomePageActivity activity;

    CollectionPageChangeListener(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Gives -1 while no collections are loaded; the current section is then left unchanged.
        final int index = activity.scrollAdapter.getRealPosition(position);
        if (index >= 0) {
            // The same index reads both sections and listAdapters, so each array must have an
            // entry at every index getRealPosition can return.
            final CollectionListAdapter current = activity.sections[index];
            activity.currentSection = current;
            activity.currentListAdapter = activity.listAdapters[index];

            // Load the page's list on first selection
            if (current.collection != null && current.isEmpty()) {
                // This passes true, while the initial fill in setCollections passes false.
                current.setCollectionList(ApiCacheManager.getCollectionList(activity, activity.currentSection.collection.id, true));
            }
        }
    }
}
