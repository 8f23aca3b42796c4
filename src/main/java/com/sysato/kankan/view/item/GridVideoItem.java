/*
 * Inflates the grid cell layout into this frame and keeps its cover and title views in public
 * fields for the adapter to fill.
 */
package com.sysato.kankan.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.kankanlite.R;

/**
 * One cell of a video grid: a cover over its title. The adapter sets the video id as the tag
 * and listens to the cell.
 */
public class GridVideoItem extends FrameLayout {
    public ImageView coverImage;
    public TextView titleText;

    public GridVideoItem(Context context) {
        super(context);
        // The layout is attached to this frame, so the cover and title ids are found among this
        // cell's own children.
        LayoutInflater.from(context).inflate(R.layout.grid_video_item, this);
        coverImage = (ImageView) findViewById(R.id.video_cover);
        titleText = (TextView) findViewById(R.id.video_title);
    }
}
