/*
 * Base for the activity's list adapters. The constructor calls load at once, refresh reloads and
 * then redraws, and the filter type, keyword and context-menu selection are kept here.
 */
package com.sysato.kankan;

import android.widget.BaseAdapter;

abstract class FilterableListAdapter extends BaseAdapter {

    final MySysatoActivity activity;
    boolean loaded = false;
	int filterType = -1;
	String filterKeyword = null;
	Object selected;
    
    public FilterableListAdapter(MySysatoActivity mySysatoActivity) {
    	activity = mySysatoActivity;
		// load runs before any subclass constructor body or field initializer. A subclass field
		// with an initializer would overwrite what load set.
		load();
    }

    public abstract void load();
    
    public void refresh() {
        load();
        notifyDataSetChanged();
    }
	
	public abstract void setFilter(int filterType, String keyword);
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Null items are placeholders and get view type 1, so a placeholder view is never recycled
        // into a row built for a real item.
        return getItem(position) == null ? 1 : 0;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
}
