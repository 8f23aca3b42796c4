/*
 * One row of the player's source site list. It inflates site_list_item into this frame and keeps
 * direct references to the row, logo, name, download and line views, so callers can fill the row
 * without repeated lookups.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.kankanlite.R;

/**
 * 播放源列表条目。
 */
class SiteListItemView extends FrameLayout {

    final PlayerActivity activity;
    public ImageView logoView;
    public TextView nameView;
    public ImageView downloadView;
    public ImageView lineView;
    public View itemView;

    public SiteListItemView(PlayerActivity activity, Context context) {
        super(context);
        this.activity = activity;

        // Passing this as the root attaches the inflated layout as a child, which is why the
        // findViewById calls below can find its ids.
        LayoutInflater.from(context).inflate(R.layout.site_list_item, this);

        itemView = findViewById(R.id.site_item);
        logoView = (ImageView) findViewById(R.id.item_logo);
        nameView = (TextView) findViewById(R.id.item_name);
        downloadView = (ImageView) findViewById(R.id.item_download);
        lineView = (ImageView) findViewById(R.id.item_line);
    }
}
