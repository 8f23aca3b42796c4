/*
 * Inflates the collection_item layout into a FrameLayout and keeps direct references to its cover,
 * title, two text lines with their rating widgets, and play indicator, so list code can fill a row
 * without repeated lookups.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sysato.kankanlite.R;

class CollectionItemView extends FrameLayout {

    final HomePageActivity activity;
    public ImageView cover;
    public TextView title;
    public TextView line1;
    public TextView line1RateText;
    public View line1Rate;
    public RatingBar line1Rating;
    public TextView line2;
    public TextView line2RateText;
    public View line2Rate;
    public RatingBar line2Rating;
    public ImageButton playIndicator;

    public CollectionItemView(final HomePageActivity activity, final Context context) {
        super(context);
        this.activity = activity;
        // The inflater comes from the activity's Application, not the passed context; the context
        // argument only goes to the FrameLayout constructor.
        final LayoutInflater inflater = LayoutInflater.from(activity.getApplication());
        // Inflating with this as root attaches the layout's views as children, which is why the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.collection_item, this);
        cover = (ImageView) findViewById(R.id.video_cover);
        title = (TextView) findViewById(R.id.video_title);
        line1 = (TextView) findViewById(R.id.video_line1);
        // Only line1Rate and line2Rate are kept as plain View; the other fields are cast, and a
        // layout widget of a different type would throw ClassCastException here.
        line1Rate = findViewById(R.id.video_line1_rate);
        line1Rating = (RatingBar) findViewById(R.id.line1_ratingBar);
        line1RateText = (TextView) findViewById(R.id.line1_rate_text);
        line2 = (TextView) findViewById(R.id.video_line2);
        line2Rate = findViewById(R.id.video_line2_rate);
        line2Rating = (RatingBar) findViewById(R.id.line2_ratingBar);
        line2RateText = (TextView) findViewById(R.id.line2_rate_text);
        playIndicator = (ImageButton) findViewById(R.id.play_indicator);
    }
}
