/*
 * Ad slot event interface whose vendor-side defaults forward to screen-side methods, so an
 * implementation overrides whichever side it needs.
 */
package com.bravovio.ad;

/**
 * Events of one ad slot. Vendors send onAdLoaded, onAdShown, onAdClicked, onAdClosed and
 * onAdFailed(vendor, code); the screens' listeners answer under other names, so the defaults hand
 * each vendor event on to its screen-side name: loaded to received, shown to shown with a cross
 * type of 0, failed to failed without a code, finished to complete, closed to close, and an ad
 * message to a push message. Every method may be left out.
 */
public interface AdEventListener {
    /**
     * Overriding a vendor-side method replaces its forward, so the screen-side counterpart is no
     * longer called unless the override calls it.
     */
    default void onAdLoaded(int vendor) {
        onAdReceived(vendor);
    }

    default void onAdReceived(int adType) {
    }

    default void onAdShown(int vendor) {
        onAdShown(vendor, 0);
    }

    default void onAdShown(int adType, int crossAdType) {
    }

    default void onAdClicked(int vendor) {
    }

    default void onAdClosed(int vendor) {
        onAdClose(vendor);
    }

    default void onAdClose(int adType) {
    }

    /**
     * The two onAdFailed overloads differ only in arity, and the code is dropped when forwarding.
     */
    default void onAdFailed(int vendor, int code) {
        onAdFailed(vendor);
    }

    default void onAdFailed(int adType) {
    }

    default void onAdFinished(int vendor) {
        onAdComplete(vendor);
    }

    default void onAdComplete(int adType) {
    }

    default void onAdMessage(String message) {
        onPushMessage(message);
    }

    default void onPushMessage(String message) {
    }
}
