/*
 * The welcome page layout. It inflates welcome_page into itself and exposes the logo and info
 * views so WelcomeAdListener can hide them. Before each measure pass, it sizes the logo from the
 * width it is offered.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sysato.kankanlite.R;

class WelcomePageView extends FrameLayout {
	final WelcomeActivity activity;
	ImageView logoImage;
	View infoView;

	public WelcomePageView(WelcomeActivity activity, Context context) {
		super(context);
		this.activity = activity;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.welcome_page, this);
        
        logoImage = (ImageView)findViewById(R.id.welcome_logo);
        infoView = findViewById(R.id.welcome_info);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The logo height is set to 1.5 times the offered width. Multiplying before dividing keeps
		// integer precision: a width of 720 gives 1080, and 721 gives 1081. The spec's mode is
		// ignored, so an offered width of 0 gives a height of 0.
		logoImage.getLayoutParams().height = MeasureSpec.getSize(widthMeasureSpec) * 3 / 2;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
