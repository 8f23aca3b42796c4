/*
 * Builds a row of equal-width grid cells under a heading view. The number of cells is fixed from
 * the screen orientation when the row is constructed. The page fills items in order and shows or
 * hides headerView.
 */
package com.sysato.kankan.view.people;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sysato.kankan.view.item.GridVideoItem;
import com.sysato.kankanlite.R;

/**
 * One row of a person's videos under an optional heading (headerView, shown on the first row).
 * It holds as many cells as the page has columns: 6 in landscape, else 3.
 */
public class VideoRowView extends FrameLayout {
    public GridVideoItem[] items;
    public View headerView;

    public VideoRowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.people_video_row, this);
        headerView = findViewById(R.id.row_header);
        LinearLayout row = (LinearLayout) findViewById(R.id.row_items);
        // Orientation is read only here, so a row made in portrait keeps 3 cells. After a
        // configuration change, new rows must be built to get 6.
        int columns = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 6 : 3;
        items = new GridVideoItem[columns];
        for (int i = 0; i < columns; i++) {
            items[i] = new GridVideoItem(context);
            // A width of 0 with weight 1 gives every cell an equal share of the row's width,
            // whatever its content.
            row.addView(items[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
