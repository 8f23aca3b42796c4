/*
 * A banner slot that sets its own bottom-right layout and starts loading when it is constructed.
 */
package com.bravovio.ad;

import android.app.Activity;
import android.view.Gravity;

/**
 * A small image ad floating in the player's lower right corner, where the ad config allows
 * image ads.
 */
public class FloatAdView extends AdContainerView {
    public FloatAdView(Activity activity) {
        super(activity);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
        load(AdLoader.TYPE_BANNER);
    }

    /**
     * Checks only the config, not whether an ad has loaded.
     */
    public boolean isAvailable() {
        return AdLoader.isEnabled(getContext(), AdLoader.TYPE_BANNER);
    }

    public void hide() {
        setVisibility(GONE);
        // Hiding also pauses the current ad.
        onPause();
    }

    public void destroy() {
        close();
    }
}
