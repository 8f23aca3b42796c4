/*
 * Turns a bitmap into a square thumbnail with rounded corners. The side is the source width,
 * capped at a quarter of the screen width, and the whole source is scaled into that square.
 */
package com.bravovio.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

public class RoundedBitmapTransform implements BitmapFilter {

	private static RoundedBitmapTransform instance;
	/**
	 * Set once from the first Context given to getInstance; zero means it has not been computed
	 * yet.
	 */
	private static int thumbnailSize = 0;
	
	protected RoundedBitmapTransform() {}
	
	public static RoundedBitmapTransform getInstance(Context context) {
		if(instance == null) {
			instance = new RoundedBitmapTransform();
		}
	
		if(thumbnailSize == 0) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			thumbnailSize = dm.widthPixels;
            // Integer division: a 1080-pixel-wide screen gives 270.
            thumbnailSize /= 4;
		}
		
		return instance;
	}
	
	@Override
	public Bitmap round(Bitmap original) {
		if(original == null)
			return null;
		
		int targetSize = original.getWidth();
		// Only the width is used, so on that screen a 400x300 source becomes a 270x270 thumbnail
		// and is stretched to fill it.
		targetSize = targetSize > thumbnailSize ? thumbnailSize : targetSize;
		
    	Bitmap transform = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(transform);
    	Paint paint = new Paint();
    	Rect src = new Rect(0, 0, original.getWidth(), original.getHeight());
    	Rect des = new Rect(0, 0, targetSize, targetSize);
    	RectF desf = new RectF(des);
    	
    	paint.setAntiAlias(true);
    	canvas.drawARGB(0, 0, 0, 0);
    	paint.setColor(0xFF424242);
    	// The rounded rectangle, with corner radius 5, is drawn first as a mask; under SRC_IN the
    	// bitmap drawn next keeps only the pixels over that mask, which clips the corners.
    	canvas.drawRoundRect(desf, 5, 5, paint);
    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    	canvas.drawBitmap(original, src, des, paint);

    	return transform;
	}

}
