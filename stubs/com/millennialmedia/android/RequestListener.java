package com.millennialmedia.android;

/*
 * Stand-in for the Millennial Media ad SDK (not rebuilt): the members the app calls, loading no
 * ad; every request is answered, on the main thread, with no fill.
 */
public interface RequestListener {
    void MMAdOverlayClosed(MMAd ad);

    void MMAdOverlayLaunched(MMAd ad);

    void MMAdRequestIsCaching(MMAd ad);

    void onSingleTap(MMAd ad);

    void requestCompleted(MMAd ad);

    void requestFailed(MMAd ad, MMException exception);
}
