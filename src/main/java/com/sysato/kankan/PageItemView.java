/*
 * One pager page: a LinearLayout that inflates page_item and exposes its ListView, which
 * CollectionPagerAdapter fills with a collection's adapter and clears when the page is destroyed.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sysato.kankanlite.R;

class PageItemView extends LinearLayout {

    public ListView list;

    public PageItemView(final Context context) {
        super(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.page_item, this);
        list = (ListView) findViewById(R.id.list);
    }
}
