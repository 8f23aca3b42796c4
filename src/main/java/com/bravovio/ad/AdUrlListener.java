/*
 * The callback that AdConfigLoader's listener-based load answers with exactly one of its methods.
 */
package com.bravovio.ad;

/**
 * Answer of AdConfigLoader: the pre-roll url of a video, or none.
 */
public interface AdUrlListener {
    void onComplete();

    void onCompleteWithUrl(String url);
}
