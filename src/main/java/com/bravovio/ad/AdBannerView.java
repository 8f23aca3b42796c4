/*
 * A banner slot built in code for a video or inflated from a layout, which starts its load from
 * the constructor.
 */
package com.bravovio.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * A banner slot; the source "1kxun" asks the house vendor first. Inflated from a layout it loads
 * for no particular video.
 */
public class AdBannerView extends AdContainerView {
    public AdBannerView(Activity activity, int videoId) {
        this(activity, videoId, null);
    }

    public AdBannerView(Activity activity, int videoId, String source) {
        super(activity);
        this.videoId = videoId;
        load(AdLoader.TYPE_BANNER, "1kxun".equals(source));
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // From a layout, videoId stays 0 and the house vendor is not put first.
        load(AdLoader.TYPE_BANNER, false);
    }
}
