/*
 * Calls come from a runnable posted to the view, not during the event itself, and the view passed
 * to onItemSelected can be null.
 */
package com.sysato.kankan.view;

import android.view.View;

/**
 * Told once for each new selection of a GalleryView, and when it has nothing left to select.
 */
public interface OnGallerySelectListener {
    void onItemSelected(GalleryView<?> parent, View view, int position, long id);

    void onNothingSelected(GalleryView<?> parent);
}
