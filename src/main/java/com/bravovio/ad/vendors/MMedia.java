/*
 * Wraps the Millennial Media SDK as a BaseAd for vendor key 3 in two forms. One is a 320 by 50
 * banner view that is requested at once but kept hidden until a request completes. The other is an
 * interstitial built around a supplied MMInterstitial, fetched at once and shown later through
 * showInterstitial. Request, tap and overlay callbacks are forwarded to the AdEventListener with
 * this vendor.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;
import com.bravovio.ad.AdEventListener;
import com.bravovio.ad.AdRegistry;
import com.bravovio.ad.BaseAd;

public class MMedia extends BaseAd implements RequestListener {
    static boolean initialized = false;
    private MMInterstitial interstitial;

    static {
        // Registers an MMediaAdFactory under vendor key 3 when the class loads.
        AdRegistry.register(AdRegistry.getVendorKey(3), new MMediaAdFactory());
    }

    MMedia(String placementId, Activity activity, AdEventListener listener) {
        super(3, listener);

        MMAdView mmAdView = new MMAdView(activity);
        mmAdView.setApid(placementId);
        mmAdView.setWidth(320);
        mmAdView.setHeight(50);
        mmAdView.setListener(this);
        mmAdView.setMMRequest(new MMRequest());
        mmAdView.setId(MMSDK.getDefaultAdId());
        mmAdView.getAd();
        // Stays hidden until requestCompleted makes it visible.
        mmAdView.setVisibility(View.GONE);

        adView = mmAdView;
    }

    /**
     * The caller supplies the interstitial; this constructor sets its request, placement and
     * listener, starts fetching, and leaves adView unassigned.
     */
    MMedia(String placementId, MMInterstitial interstitial, AdEventListener listener) {
        super(3, listener);
        this.listener = listener;
        this.interstitial = interstitial;
        MMRequest request = new MMRequest();
        this.interstitial.setMMRequest(request);
        this.interstitial.setApid(placementId);
        this.interstitial.setListener(this);
        this.interstitial.fetch();
    }

    @Override
    public void destroy() {
        interstitial = null;
        super.destroy();
    }

    @Override
    public boolean showInterstitial() {
        boolean displayed;
        // Returns false after destroy, which nulls the interstitial, or while the SDK has no ad
        // available; the banner form always returns false because it never sets interstitial.
        if (interstitial == null || !interstitial.isAdAvailable()) {
            displayed = false;
        } else {
            interstitial.display();
            displayed = true;
        }
        return displayed;
    }

    @Override
    public void MMAdOverlayClosed(MMAd ad) {
        if (listener != null) {
            listener.onAdClosed(vendor);
        }
    }

    @Override
    public void MMAdOverlayLaunched(MMAd ad) {
    }

    @Override
    public void MMAdRequestIsCaching(MMAd ad) {
    }

    @Override
    public void onSingleTap(MMAd ad) {
        if (listener != null) {
            listener.onAdClicked(vendor);
        }
    }

    @Override
    public void requestCompleted(MMAd ad) {
        if (listener != null) {
            listener.onAdLoaded(vendor);
        }

        // Only the banner form is resized. Its layout params must already exist, which holds once
        // the view is added to a parent, or this throws NullPointerException.
        if (ad instanceof MMAdView) {
            MMAdView mmAdView = (MMAdView) ad;
            mmAdView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lparam = mmAdView.getLayoutParams();
            DisplayMetrics dm = mmAdView.getContext().getResources().getDisplayMetrics();
            // At density 2.0 this gives 640 by 100 pixels.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320.0f, dm);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, dm);
            lparam.width = width;
            lparam.height = height;
        }
    }

    @Override
    public void requestFailed(MMAd ad, MMException exception) {
        if (listener != null) {
            // The error code passed on is the exception object's hash code.
            listener.onAdFailed(vendor, exception.hashCode());
        }
    }
}
