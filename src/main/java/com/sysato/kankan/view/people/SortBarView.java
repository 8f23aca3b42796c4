/*
 * Inflates the text-and-toggle row and keeps its two views in public fields, so the person's page
 * can set the text and handle the toggle.
 */
package com.sysato.kankan.view.people;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysato.kankanlite.R;

/**
 * Second row of a person's page: the person's text and the button that switches it between the
 * short and the full text (selected while the full text shows).
 */
public class SortBarView extends FrameLayout {
    public TextView titleText;
    public View sortButton;

    public SortBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.people_sort_bar, this);
        // The field is named titleText, but it holds the people_intro view.
        titleText = (TextView) findViewById(R.id.people_intro);
        sortButton = findViewById(R.id.sort_btn);
    }
}
