/*
 * Holds the views of one related-video cell, found once the layout is inflated, so the detail
 * screen can fill them and attach a click handler.
 */
package com.sysato.kankan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.kankanlite.R;

/**
 * One video of the detail screen's related strip: its cover and title. clickArea is the whole
 * cell; the detail screen tags it with the video and listens to it.
 */
public class RelatedVideoView extends FrameLayout {
    public ImageView cover;
    public TextView title;
    public View clickArea;

    public RelatedVideoView(Context context) {
        super(context);
        // Inflating with this view as root attaches the layout's views as children, so the lookups
        // below search inside this cell.
        LayoutInflater.from(context).inflate(R.layout.related_video_item, this);
        cover = (ImageView) findViewById(R.id.video_cover);
        title = (TextView) findViewById(R.id.video_title);
        // Set to the view with id related_item in the layout.
        clickArea = findViewById(R.id.related_item);
    }
}
