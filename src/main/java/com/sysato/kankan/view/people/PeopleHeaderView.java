/*
 * Inflates the header layout into this frame and keeps references to each of its controls in
 * public fields. The person's page fills these fields and attaches its handlers; this class adds
 * no behaviour of its own.
 */
package com.sysato.kankan.view.people;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.kankanlite.R;

/**
 * First row of a person's page: avatar, name, the Weibo button, and the flower button with the
 * flower count.
 */
public class PeopleHeaderView extends FrameLayout {
    public ImageView avatarImage;
    public TextView nameText;
    public View weiboButton;
    public ImageView flowerImage;
    public View flowerButton;
    public TextView flowerCountText;

    public PeopleHeaderView(Context context) {
        super(context);
        // All of the lookups below depend on these ids existing in people_header. If one is
        // missing, its field is null, or the cast fails if the view type differs.
        LayoutInflater.from(context).inflate(R.layout.people_header, this);
        avatarImage = (ImageView) findViewById(R.id.people_avatar);
        nameText = (TextView) findViewById(R.id.people_name);
        weiboButton = findViewById(R.id.people_weibo);
        flowerImage = (ImageView) findViewById(R.id.flower_image);
        flowerButton = findViewById(R.id.flower_btn);
        flowerCountText = (TextView) findViewById(R.id.flower_count);
    }
}
