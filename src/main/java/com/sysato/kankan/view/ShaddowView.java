/*
 * Draws a cover image with a translucent shadow offset down and to the right, and sizes itself so
 * that the cover keeps a 3:4 width-to-height shape. The constructor fixes the band width and pads
 * the image out of it. onMeasure derives the size from the height it is given. onDraw paints the
 * shadow before the image.
 */
package com.sysato.kankan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A video cover with a shadow: the image fills the view less a band at the right and bottom, and
 * a dark rectangle of its size, moved by the band, lies behind it. Given a height to fill, the
 * cover keeps the 3:4 shape of a poster.
 */
public class ShaddowView extends ImageView {
    private final int shadow;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShaddowView(Context context) {
        this(context, null);
    }

    public ShaddowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The band is 6 density-independent pixels, cast down to whole pixels: 6 at density 1.0
        // and 9 at 1.5.
        shadow = (int) (6 * context.getResources().getDisplayMetrics().density);
        shadowPaint.setColor(0x66000000);
        setScaleType(ScaleType.FIT_XY);
        // Padding on only the right and bottom keeps the FIT_XY image off the band, so the shadow
        // rectangle shows there.
        setPadding(0, 0, shadow, shadow);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no height to fit into there is nothing to derive a width from, so the normal
        // ImageView measuring is used.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Example at density 1.0: a height of 406 leaves 400 for the image, giving a width of
        // 400*3/4 = 300 and a measured size of 306x406.
        int height = MeasureSpec.getSize(heightMeasureSpec) - shadow;
        int width = height * 3 / 4;
        // If the width is bounded and too narrow, the width wins instead. For example, a limit of
        // 206 gives width 200 and height 200*4/3 = 266, so the measured size is 206x272.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && width + shadow > MeasureSpec.getSize(widthMeasureSpec)) {
            width = MeasureSpec.getSize(widthMeasureSpec) - shadow;
            height = width * 4 / 3;
        }
        setMeasuredDimension(width + shadow, height + shadow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shadow spans from the band offset to the view's far corner. It is drawn first so the
        // image, drawn by super over the padded area, covers all of it except the right and bottom
        // band.
        canvas.drawRect(shadow, shadow, getWidth(), getHeight(), shadowPaint);
        super.onDraw(canvas);
    }
}
