/*
 * Rebuilds the row in layoutChildren on every layout pass and every frame of movement: offset and
 * selectedPosition place the selected child, and neighbours are laid out from it. A
 * GestureDetector feeds drags to moveBy and flings to glide. A Runnable posted each animation
 * frame passes the Scroller's progress to moveBy, and settle runs a last glide that brings offset
 * back to 0. Detached children wait in scrap by view type until the adapter reuses them.
 */
package com.sysato.kankan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import com.sysato.attr.StyleableIds;

import java.util.ArrayList;

/**
 * Horizontal cover gallery: the selected item sits in the middle, its neighbours beside it, smaller
 * by scaleRate and faded by unselectedAlpha. A drag moves the row, a fling carries it on
 * (volacityRate times the finger's speed), and it comes to rest with the nearest item in the
 * middle, which becomes the selection. A tap selects and clicks the item under it; a long press
 * opens the context menu for it with a GridContextMenuInfo.
 */
public class QxGallery extends GalleryView<SpinnerAdapter> {
    private int gravity = Gravity.CENTER_VERTICAL;
    private int spacing;
    private int animationDuration = 400;
    private float unselectedAlpha = 1.0f;
    private float scaleRate = 0.8f;
    private float volacityRate = 1.0f;

    /** How far (px) the selected item's centre lies right of the middle; 0 at rest. */
    private int offset;
    /** Width plus spacing of the selected item, the distance between two item centres. */
    private int step;
    /**
     * The position of child 0; children show consecutive positions from here, which getChildFor
     * and positionAt rely on.
     */
    private int firstPosition;
    /**
     * Detached views by adapter view type, reused newest first as convert views.
     */
    private final SparseArray<ArrayList<View>> scrap = new SparseArray<ArrayList<View>>();

    private final Scroller scroller;
    /**
     * The scroller's x at the previous frame; each frame moves the row by the difference.
     */
    private int scrollerLastX;
    /** Set while the row glides back to rest, when the selection no longer follows it. */
    private boolean settling;
    private final GestureDetector detector;
    private GridContextMenuInfo contextMenuInfo;

    public QxGallery(Context context) {
        this(context, null);
    }

    public QxGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QxGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Default gap of 10 dp in px, e.g. 20 at density 2.0, used when the style gives none.
        spacing = (int) (10 * context.getResources().getDisplayMetrics().density);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.Gallery, defStyle, 0);
        gravity = a.getInt(StyleableIds.Gallery_gravity, gravity);
        animationDuration = a.getInt(StyleableIds.Gallery_animationDuration, animationDuration);
        spacing = a.getDimensionPixelOffset(StyleableIds.Gallery_spacing, spacing);
        unselectedAlpha = a.getFloat(StyleableIds.Gallery_unselectedAlpha, unselectedAlpha);
        a.recycle();
        a = context.obtainStyledAttributes(attrs, StyleableIds.QxGallery, defStyle, 0);
        scaleRate = a.getFloat(StyleableIds.QxGallery_scaleRate, scaleRate);
        volacityRate = a.getFloat(StyleableIds.QxGallery_volacityRate, volacityRate);
        a.recycle();

        scroller = new Scroller(context);
        detector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public void setAdapter(SpinnerAdapter newAdapter) {
        // Views made by the old adapter are not handed to the new one.
        removeAllViewsInLayout();
        scrap.clear();
        // The new selection starts centred and at rest; super.setAdapter then resets the selection
        // and requests the layout.
        offset = 0;
        super.setAdapter(newAdapter);
    }

    /** Moves the selection to position, gliding there when animate, else at once. */
    public void selectItem(int position, boolean animate) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        scroller.forceFinished(true);
        if (animate) {
            // The row stays where it is and then glides until position is in the middle.
            offset += (position - selectedPosition) * step;
            // Example: selected 2, target 4 and step 220 give offset 440, so item 4 is drawn where
            // it already was and then glides 440 px left. Before the first layout, step is 0 and
            // the jump is immediate.
            settle();
        } else {
            offset = 0;
        }
        // Reported only on a real change, while requestLayout below runs either way to apply the
        // new offset.
        if (position != selectedPosition) {
            selectedPosition = position;
            selectionChanged();
        }
        requestLayout();
    }

    public void setSelection(int position) {
        selectItem(position, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the whole size offered under EXACTLY or AT_MOST and the suggested minimum under
        // UNSPECIFIED; children are measured later in makeChild against this size.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * Lays out the selected item at the middle (moved by offset) and then its neighbours out to
     * both edges. Children still on screen are kept unless the data changed; the others go to the
     * scrap heap of their view type, for the adapter to fill again.
     */
    private void layoutChildren() {
        int count = getCount();
        // Children are in position order from firstPosition, so child i shows firstPosition + i.
        SparseArray<View> old = new SparseArray<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.put(firstPosition + i, getChildAt(i));
        }
        // Every child is detached so it can be reattached in the new order; any still left in old
        // at the end go to scrap.
        detachAllViewsFromParent();
        if (dataChanged) {
            // After a data change, no child is reused as it is; each goes to scrap and is rebound
            // by the adapter.
            recycleAll(old);
            dataChanged = false;
        }
        if (count == 0 || selectedPosition < 0) {
            recycleAll(old);
            return;
        }

        int middle = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        View selected = makeChild(selectedPosition, old, -1);
        // Example: middle 360, offset 0 and width 200 give left 260; offset 90 moves it to 350.
        int left = middle + offset - selected.getMeasuredWidth() / 2;
        place(selected, left);
        // step comes from the selected child alone; neighbours of other widths are still spaced by
        // their own widths.
        step = selected.getMeasuredWidth() + spacing;

        firstPosition = selectedPosition;
        int edge = left - spacing;
        // Left neighbours go in at index 0 so that child order stays position order. The last one
        // placed may stick out: from edge 240, children 200 wide land at 40 and at -180.
        for (int p = selectedPosition - 1; p >= 0 && edge > getPaddingLeft(); p--) {
            View child = makeChild(p, old, 0);
            place(child, edge - child.getMeasuredWidth());
            edge -= child.getMeasuredWidth() + spacing;
            firstPosition = p;
        }
        edge = left + selected.getMeasuredWidth() + spacing;
        for (int p = selectedPosition + 1; p < count && edge < getWidth() - getPaddingRight(); p++) {
            View child = makeChild(p, old, -1);
            place(child, edge);
            edge += child.getMeasuredWidth() + spacing;
        }
        recycleAll(old);

        // Items shrink and fade the further they are from the middle, down to scaleRate and
        // unselectedAlpha one step away.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: step 220 and a centre 110 px from the middle give distance 0.5; with
            // scaleRate 0.8 and unselectedAlpha 0.5 that is scale 0.9 and alpha 0.75. Math.max
            // keeps a zero step from dividing by zero.
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2 - middle)
                    / (float) Math.max(step, 1);
            distance = Math.min(distance, 1.0f);
            float scale = 1.0f - (1.0f - scaleRate) * distance;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(1.0f - (1.0f - unselectedAlpha) * distance);
        }
        invalidate();
    }

    /**
     * Returns a measured child for position at index, where -1 appends and 0 prepends. An old
     * child for that position is reattached and taken out of old so recycleAll keeps it. Otherwise
     * the adapter builds or rebinds a view, given the newest scrapped view of that type.
     */
    private View makeChild(int position, SparseArray<View> old, int index) {
        View child = old.get(position);
        if (child != null) {
            old.remove(position);
            attachViewToParent(child, index, child.getLayoutParams());
        } else {
            int type = adapter.getItemViewType(position);
            ArrayList<View> heap = scrap.get(type);
            View convertView = (heap == null || heap.isEmpty()) ? null : heap.remove(heap.size() - 1);
            child = adapter.getView(position, convertView, this);
            LayoutParams lp = child.getLayoutParams();
            if (!(lp instanceof GalleryLayoutParams)) {
                lp = new GalleryLayoutParams(lp);
            }
            ((GalleryLayoutParams) lp).viewType = type;
            addViewInLayout(child, index, lp, true);
        }
        LayoutParams lp = child.getLayoutParams();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Every child is re-measured each time, at most the view's width less horizontal padding
        // and at most the content height.
        child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                        getPaddingLeft() + getPaddingRight(), lp.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST), 0,
                        lp.height));
        return child;
    }

    /**
     * Frames the child at left with only the vertical gravity bits: content height 280 and child
     * 200 leave free 80, so centring puts the top 40 below the top padding.
     */
    private void place(View child, int left) {
        int top;
        int free = getHeight() - getPaddingTop() - getPaddingBottom() - child.getMeasuredHeight();
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                top = getPaddingTop();
                break;
            case Gravity.BOTTOM:
                top = getPaddingTop() + free;
                break;
            default:
                top = getPaddingTop() + free / 2;
                break;
        }
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    /**
     * Removes each detached view for good and pushes it onto its type's heap; every view must
     * carry GalleryLayoutParams. Clearing views makes a second call do nothing.
     */
    private void recycleAll(SparseArray<View> views) {
        for (int i = 0; i < views.size(); i++) {
            View child = views.valueAt(i);
            removeDetachedView(child, false);
            int type = ((GalleryLayoutParams) child.getLayoutParams()).viewType;
            ArrayList<View> heap = scrap.get(type);
            if (heap == null) {
                heap = new ArrayList<View>();
                scrap.put(type, heap);
            }
            heap.add(child);
        }
        views.clear();
    }

    /**
     * An off-screen position gives null.
     */
    @Override
    View getChildFor(int position) {
        int index = position - firstPosition;
        return (index >= 0 && index < getChildCount()) ? getChildAt(index) : null;
    }

    /**
     * Hit-tests layout boxes, not scaled ones, so a shrunken neighbour answers for its full box; a
     * gap or the padding gives INVALID_POSITION.
     */
    private int positionAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
                    && y < child.getBottom()) {
                return firstPosition + i;
            }
        }
        return INVALID_POSITION;
    }

    /**
     * Moves the row by dx px; while dragged or flung, a neighbour that comes nearer the middle
     * than the selected item becomes the selection. The row stops at both ends.
     */
    private void moveBy(int dx) {
        offset += dx;
        int before = selectedPosition;
        // A large dx may pass several items. Example: step 220 and offset reaching 130, above 110,
        // turn selection 3 into 2 with offset -90. While settling, the selection stays put.
        while (!settling && step > 0 && offset > step / 2 && selectedPosition > 0) {
            selectedPosition--;
            offset -= step;
        }
        while (!settling && step > 0 && offset < -step / 2 && selectedPosition < getCount() - 1) {
            selectedPosition++;
            offset += step;
        }
        // At either end offset is pinned at 0 and a running fling is stopped, so glider sees it
        // finished.
        if (selectedPosition == 0 && offset > 0 || selectedPosition == getCount() - 1 && offset < 0) {
            offset = 0;
            scroller.forceFinished(true);
        }
        if (before != selectedPosition) {
            selectionChanged();
        }
        // Laid out at once, not requested, so each frame of a drag or glide shows the new place.
        layoutChildren();
    }

    /** Glides the selected item back to the middle. */
    private void settle() {
        settling = true;
        glide(0);
    }

    /** Starts the scroller: a glide back by offset when settling, else a fling at velocity (px/s). */
    private void glide(int velocity) {
        // The scroller always starts from 0, so the per-frame deltas add up to the full distance.
        scrollerLastX = 0;
        if (settling) {
            scroller.startScroll(0, 0, -offset, 0, animationDuration);
        } else {
            // The bounds are wide enough that only friction stops a fling; the row's ends are
            // handled in moveBy.
            scroller.fling(0, 0, velocity, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
        }
        removeCallbacks(glider);
        postOnAnimation(glider);
    }

    /** Moves the row a frame along the scroller; a fling that stops off the middle settles. */
    private final Runnable glider = new Runnable() {
        @Override
        public void run() {
            // This is false once the scroller has finished or been forced to, which ends the chain
            // of frames.
            if (!scroller.computeScrollOffset()) {
                return;
            }
            int x = scroller.getCurrX();
            moveBy(x - scrollerLastX);
            scrollerLastX = x;
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (!settling && offset != 0) {
                settle();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A drag released without a fling leaves the scroller finished and the row off centre, so
        // it settles here; after a fling, glider settles it when the fling ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished() && offset != 0) {
            settle();
        }
        return handled;
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return contextMenuInfo;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops any glide and ends settling, so the drag that follows moves the
            // selection again.
            scroller.forceFinished(true);
            settling = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // Keeps a scrolling parent from taking over the gesture once the row is dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
            // dx is positive when the finger moves left, so it is negated for the row to follow
            // the finger.
            moveBy((int) -dx);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            settling = false;
            glide((int) (vx * volacityRate));
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int position = positionAt(e.getX(), e.getY());
            if (position == INVALID_POSITION) {
                return false;
            }
            View child = getChildFor(position);
            // The tapped item glides to the middle, and the click is reported at once, even for an
            // item that was already selected.
            selectItem(position, true);
            performItemClick(child, position);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int position = positionAt(e.getX(), e.getY());
            if (position != INVALID_POSITION) {
                // Kept until the next long press on an item; performLongClick can open the context
                // menu, which reads it through getContextMenuInfo.
                contextMenuInfo = new GridContextMenuInfo(position);
                performLongClick();
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new GalleryLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof GalleryLayoutParams;
    }

    /** Remembers the view type a child was made for, so it is handed back for the same type. */
    static class GalleryLayoutParams extends LayoutParams {
        int viewType;

        GalleryLayoutParams(LayoutParams source) {
            super(source == null ? new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT) : source);
        }
    }
}
