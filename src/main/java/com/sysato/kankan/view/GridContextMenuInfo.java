/*
 * An immutable adapter position, which QxGallery creates on a long press and returns as its
 * context menu info.
 */
package com.sysato.kankan.view;

import android.view.ContextMenu;

/**
 * The gallery item a context menu was opened for.
 */
public class GridContextMenuInfo implements ContextMenu.ContextMenuInfo {
    public final int position;

    public GridContextMenuInfo(int position) {
        this.position = position;
    }
}
