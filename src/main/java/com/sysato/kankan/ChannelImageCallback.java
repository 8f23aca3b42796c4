/*
 * Image-loading callback that applies a placeholder resource or a loaded bitmap to its target. It
 * acts only when the target is a ShaddowView, and ignores other targets and null bitmaps.
 */
package com.sysato.kankan;

import android.graphics.Bitmap;

import com.sysato.kankan.view.ShaddowView;
import com.bravovio.image.ImageLoadCallback;

class ChannelImageCallback implements ImageLoadCallback {
	final ChannelsActivity activity;
		
	ChannelImageCallback(ChannelsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void setPlaceholder(Object obj, int res) {
		if (obj != null && obj instanceof ShaddowView) {
			ShaddowView imageView = (ShaddowView) obj;
			imageView.setImageResource(res);
		}
	}

	@Override
	public void setBitmap(Object obj, Bitmap bitmap) {
		if (obj != null && obj instanceof ShaddowView && bitmap != null) {
			((ShaddowView) obj).setImage(bitmap);
		}
	}
}
