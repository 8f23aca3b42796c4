/*
 * Image-loader callback for the home page: placeholders are set as drawable resources, and a
 * loaded bitmap is stretched to fill its ImageView with FIT_XY.
 */
package com.sysato.kankan;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravovio.image.ImageLoadCallback;

//首页图片回调
class HomePageImageCallback implements ImageLoadCallback {
	final HomePageActivity activity;
	HomePageImageCallback(HomePageActivity homepageactivity) {
		super();
		activity = homepageactivity;
	}

	@Override
	public void setPlaceholder(Object obj, int i) {
		((ImageView) obj).setImageResource(i);
	}

	@Override
	public void setBitmap(Object bmp, Bitmap bitmap) {
		// The call is ignored when either the view or the bitmap is null.
		if (bmp != null && bitmap != null) {
			ImageView imageview = (ImageView) bmp;
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			imageview.setImageBitmap(bitmap);
		}
	}
}
