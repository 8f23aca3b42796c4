/*
 * Runs one ad slot as a chain of attempts on the main looper: load posts tryNext, which creates
 * the next vendor's ad with a fresh Step as its listener and timeout. The Step filters vendor
 * callbacks: before the ad is shown, a failure or timeout moves on to the next vendor, and other
 * events are forwarded. releaseAd runs before every new attempt because it cancels the old
 * timeout, destroys the old ad and clears the views. Subclasses set videoId, autoShow or getParams
 * before the posted pass reads them.
 */
package com.bravovio.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one ad slot: it asks the slot's vendors in turn, and a vendor that fails, makes no ad, or
 * has not shown its ad within the timeout hands over to the next. The listener hears the first
 * ad loaded, the ad shown, clicked, closed, finished and its messages; and a failure once no
 * vendor is left, or when the shown ad fails. Loading starts after the caller's own set-up, so
 * no event comes before setListener.
 */
public class AdContainerView extends FrameLayout {
    /**
     * Milliseconds a vendor has, from its creation, to show its ad before the next vendor is
     * tried; tryNext posts it once for each Step.
     */
    static final long TIMEOUT = 10000;

    /**
     * Timeouts, vendor hops and re-posted failures all go through this main-looper handler, so
     * they reach tryNext on the main thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected int videoId;
    protected String position;
    protected AdEventListener listener;
    protected int adType;
    /** Interstitials show as soon as they are loaded, unless this is cleared. */
    protected boolean autoShow = true;
    /**
     * Vendor keys asked in order; next is the index of the vendor to ask after the current one.
     */
    private int[] vendors = new int[0];
    private int next;
    private BaseAd ad;
    /**
     * The current vendor's Step; callbacks from any other Step are dropped, and null means no
     * vendor is active.
     */
    private Step step;
    /**
     * Set once the listener has been told of a loaded ad, so a later load within the same load()
     * call, such as after a vendor reload, is not reported again.
     */
    private boolean received;
    /**
     * Only refresh reads this flag; every other call still acts while the slot is disabled.
     */
    private boolean disabled;

    /**
     * load posts this instead of running it at once; releaseAd removes it, so two load calls in a
     * row start only one pass over the vendors.
     */
    private final Runnable nextVendor = new Runnable() {
        @Override
        public void run() {
            tryNext();
        }
    };

    public AdContainerView(Context context) {
        super(context);
    }

    public AdContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Loads an ad of the type (AdLoader.TYPE_*) from its vendors, when the ad config allows it.
     */
    public void load(int adType) {
        load(adType, false);
    }

    protected void load(int adType, boolean houseFirst) {
        // When the config forbids the type, the vendor list is empty, so the posted pass reports
        // onAdFailed straight away.
        load(adType, AdLoader.isEnabled(getContext(), adType) ? AdLoader.getVendors(adType, houseFirst) : new int[0]);
    }

    protected void load(int adType, int[] vendors) {
        // Releasing first cancels the old Step's timeout and any pending pass, so no event of the
        // previous ad reaches the listener after this.
        releaseAd();
        this.adType = adType;
        this.vendors = vendors;
        next = 0;
        // Reset so the first ad of this load is reported even if an earlier load already reported
        // one.
        received = false;
        handler.post(nextVendor);
    }

    /**
     * The id the vendor knows the app by for this slot.
     */
    protected String getParams(int vendor) {
        return AdLoader.getParams(vendor, adType);
    }

    /**
     * Shows the loaded interstitial that was kept back.
     */
    protected void showInterstitial() {
        if (hasAd()) {
            ad.showInterstitial();
        }
    }

    /**
     * Whether an ad has been loaded and not yet failed.
     */
    protected boolean hasAd() {
        return step != null && step.loaded;
    }

    private void tryNext() {
        releaseAd();
        // Example with vendors {5, 7, 3}: create returns null for 5, so the loop moves to 7.
        // Vendor 7's ad is kept and gets a 10 s timeout. If it neither shows nor fails in time,
        // its Step runs and tryNext goes on to 3.
        while (next < vendors.length) {
            int vendor = vendors[next++];
            // A fresh Step for each attempt acts as a token: callbacks from an ad created earlier
            // hold an old Step and are ignored.
            Step current = new Step();
            step = current;
            BaseAd created = AdRegistry.create(vendor, adType, getParams(vendor), videoId, (Activity) getContext(), this, current);
            // The ad is kept only when create returned one and no callback during create replaced
            // the current Step.
            if (created != null && step == current) {
                ad = created;
                // A vendor's getView override takes precedence over its adView field. Banners wrap
                // their height and other types fill the slot. A view that already has a parent is
                // left where it is.
                View view = created.getView() != null ? created.getView() : created.adView;
                if (view != null && view.getParent() == null) {
                    addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                            adType == AdLoader.TYPE_BANNER ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, Gravity.CENTER));
                }
                // The Step itself is the timeout; onAdShown removes it, and so does onAdLoaded for
                // an ad that is kept back.
                handler.postDelayed(current, TIMEOUT);
                return;
            }
        }
        // When no vendor is left, the listener gets onAdFailed with the ad type as its first
        // argument and code 0.
        step = null;
        if (listener != null) {
            listener.onAdFailed(adType, 0);
        }
    }

    private void releaseAd() {
        // The Step is cleared before the ad is stopped and destroyed, so any callback the vendor
        // fires while tearing down finds step changed and is dropped.
        if (step != null) {
            handler.removeCallbacks(step);
            step = null;
        }
        handler.removeCallbacks(nextVendor);
        if (ad != null) {
            ad.stop();
            ad.destroy();
            ad = null;
        }
        // Clears the views tryNext added, so the next vendor starts from an empty frame.
        removeAllViews();
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        setVisibility(disabled ? GONE : VISIBLE);
    }

    public void refresh() {
        // Asks only the current vendor to reload its own ad; no other vendor is tried, and nothing
        // happens while disabled or before an ad exists.
        if (ad != null && !disabled) {
            ad.reload();
        }
    }

    public void onPause() {
        if (ad != null) {
            ad.pause();
        }
    }

    public void onResume() {
        if (ad != null) {
            ad.resume();
        }
    }

    /**
     * Ends the slot: its ad goes, no vendor is asked any more, and the view leaves its parent.
     */
    public void close() {
        // Vendors are emptied before releasing, so no further vendor is created unless load is
        // called again.
        vendors = new int[0];
        releaseAd();
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window ends the slot the same way close does, except the view stays in its
        // parent; a later load starts it again.
        vendors = new int[0];
        releaseAd();
    }

    /**
     * Hears the current vendor's ad; an ad that is no longer current is not heard. As a runnable it
     * is the vendor's timeout.
     */
    private class Step implements AdEventListener, Runnable {
        private boolean loaded;
        private boolean shown;

        @Override
        public void run() {
            // A timeout that fires for a Step that has already been replaced does nothing.
            if (step == this) {
                tryNext();
            }
        }

        @Override
        public void onAdLoaded(int vendor) {
            if (step != this) {
                return;
            }
            loaded = true;
            // A kept-back ad (autoShow false) stops its timeout here, since it is shown only on
            // request. An auto-shown interstitial is shown as soon as it loads, and its timeout
            // keeps running until onAdShown.
            if (!autoShow) {
                handler.removeCallbacks(this);
            } else if (adType == AdLoader.TYPE_INTERSTITIAL) {
                ad.showInterstitial();
            }
            if (!received) {
                received = true;
                if (listener != null) {
                    listener.onAdLoaded(vendor);
                }
            }
        }

        @Override
        public void onAdShown(int vendor) {
            if (step == this) {
                shown = true;
                handler.removeCallbacks(this);
                if (listener != null) {
                    listener.onAdShown(vendor);
                }
            }
        }

        @Override
        public void onAdFailed(final int vendor, final int code) {
            // Failures may arrive off the main thread, so they are re-posted; the step check and
            // tryNext then run on the main thread like the rest.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // the Pixel control reports a failed feed from its own thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAdFailed(vendor, code);
                    }
                });
                return;
            }
            if (step != this) {
                return;
            }
            // A failure after the ad was shown ends the slot without asking another vendor. Before
            // the ad is shown, the next vendor is tried and the listener hears nothing yet.
            if (shown) {
                step = null;
                if (listener != null) {
                    listener.onAdFailed(vendor, code);
                }
            } else {
                tryNext();
            }
        }

        @Override
        public void onAdClicked(int vendor) {
            // Clicks, closes, finishes and messages pass through only for the current Step.
            if (step == this && listener != null) {
                listener.onAdClicked(vendor);
            }
        }

        @Override
        public void onAdClosed(int vendor) {
            if (step == this && listener != null) {
                listener.onAdClosed(vendor);
            }
        }

        @Override
        public void onAdFinished(int vendor) {
            if (step == this && listener != null) {
                listener.onAdFinished(vendor);
            }
        }

        @Override
        public void onAdMessage(String message) {
            if (step == this && listener != null) {
                listener.onAdMessage(message);
            }
        }
    }
}
