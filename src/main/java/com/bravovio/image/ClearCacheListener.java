package com.bravovio.image;

/** Another name for ClearCacheCallback. */
public interface ClearCacheListener extends ClearCacheCallback {
}
