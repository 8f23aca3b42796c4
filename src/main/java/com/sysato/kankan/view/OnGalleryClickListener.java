/*
 * Called by performItemClick after the click sound, with the adapter's item id.
 */
package com.sysato.kankan.view;

import android.view.View;

/**
 * Told when an item of a GalleryView is tapped.
 */
public interface OnGalleryClickListener {
    void onItemClick(GalleryView<?> parent, View view, int position, long id);
}
