/*
 * Base for adapter-backed row views. It watches the adapter, and on every data change it pulls
 * selectedPosition back into range, marks the children stale and asks for a new layout. Subclasses
 * change selectedPosition themselves, call selectionChanged, and supply getChildFor so the
 * listener can be given the child view.
 */
package com.sysato.kankan.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A row of an adapter's items with one selected. It keeps the adapter, the selection and the
 * listeners; the select listener hears of a new selection once, after the event that made it (as
 * with AdapterView), so a selection set twice in a row is reported once, as the last.
 */
public abstract class GalleryView<T extends Adapter> extends ViewGroup {
    public static final int INVALID_POSITION = -1;

    T adapter;
    /**
     * setAdapter and onDataChanged keep this within 0 to count-1, or at INVALID_POSITION when
     * there are no items.
     */
    int selectedPosition = INVALID_POSITION;
    /** Set when the adapter's data changed, so every child is asked of the adapter again. */
    boolean dataChanged;

    /**
     * The last position handed to the select listener; reportSelection compares against it to skip
     * a repeat.
     */
    private int reportedPosition = INVALID_POSITION;
    private OnGalleryClickListener clickListener;
    private OnGallerySelectListener selectListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    private final Runnable selectionReporter = new Runnable() {
        @Override
        public void run() {
            reportSelection();
        }
    };

    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(T newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter reports its selection again, even at the same position.
        reportedPosition = INVALID_POSITION;
        selectedPosition = getCount() > 0 ? 0 : INVALID_POSITION;
        onDataChanged();
    }

    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setOnItemClickListener(OnGalleryClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemSelectedListener(OnGallerySelectListener listener) {
        selectListener = listener;
    }

    /** The child showing position, or null when it is not on screen. */
    abstract View getChildFor(int position);

    void onDataChanged() {
        int count = getCount();
        // Example: selection 7 with data shrunk to 5 items gives 4; shrunk to 0 it gives -1, which
        // is INVALID_POSITION, so the listener later hears onNothingSelected.
        if (selectedPosition >= count) {
            selectedPosition = count - 1;
        } else if (selectedPosition < 0 && count > 0) {
            selectedPosition = 0;
        }
        dataChanged = true;
        selectionChanged();
        requestLayout();
        invalidate();
    }

    void selectionChanged() {
        // Removing the pending runnable before posting keeps at most one report queued, so two
        // changes before it runs give one call with the final position.
        removeCallbacks(selectionReporter);
        post(selectionReporter);
    }

    private void reportSelection() {
        // With no listener, reportedPosition is left unchanged, so a listener set later hears the
        // current selection at the next report.
        if (selectedPosition == reportedPosition || selectListener == null) {
            return;
        }
        reportedPosition = selectedPosition;
        if (selectedPosition < 0) {
            selectListener.onNothingSelected(this);
        } else {
            // getChildFor gives null for an item off screen, so the view passed here can be null.
            selectListener.onItemSelected(this, getChildFor(selectedPosition), selectedPosition,
                    adapter.getItemId(selectedPosition));
        }
    }

    boolean performItemClick(View view, int position) {
        if (clickListener == null) {
            return false;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        clickListener.onItemClick(this, view, position, adapter.getItemId(position));
        return true;
    }
}
