/*
 * Full-width popup that shows the filter list below an anchor, with an up arrow placed under a
 * given x position. The constructor inflates the layout and sizes the window to the screen plus a
 * shadow margin on each side. showAt displays the window first and then moves it so the shadow
 * sits off-screen and the top meets the anchor's bottom. Dismissing the popup resets the
 * activity's filter button text, and a Back key release dismisses it.
 */
package com.sysato.kankan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sysato.kankanlite.R;

class FilterPopupWindow extends PopupWindow implements KeyEvent.Callback {
	final ChannelsActivity activity;
	private final Context context;
	
	private final WindowManager windowManager;
	private final LayoutInflater inflater;

	private View anchorView;
	/**
	 * Screen rectangle of the anchor. Its centerX places the arrow and its bottom is the popup's
	 * y.
	 */
	private Rect anchorRect;
	View contentView;
	
	private int screenWidth;
	/**
	 * Horizontal shadow size in pixels, taken from the popup_action_shadow_horiz dimension.
	 */
	private int shadowWidth;
	
	private ImageView arrowUp;
	private ViewGroup filterList;
	
	public FilterPopupWindow(ChannelsActivity activity, Context context, View anchorView, Rect anchorRect) {
		super(context);
		this.activity = activity;
		this.anchorView = anchorView;
		this.anchorRect = anchorRect;
		this.context = context;
		this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		this.inflater = ((Activity) this.context).getLayoutInflater();
		
		contentView = inflater.inflate(R.layout.filter_window, null);
		super.setContentView(contentView);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		shadowWidth = this.context.getResources().getDimensionPixelSize(R.dimen.popup_action_shadow_horiz);
		// widen by the shadow on both sides so the content spans the full screen
		setWidth(screenWidth + shadowWidth + shadowWidth);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		arrowUp = (ImageView) contentView.findViewById(R.id.arrow_up);
		filterList = (ViewGroup) contentView.findViewById(R.id.filter_list);
		
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
	}
	
	/**
	 * Centers the arrow on posX. For example, posX 200 with an arrow 24 px wide gives a left
	 * margin of 188.
	 */
	private void positionArrow(int arrowId, int posX) {
		Drawable arrow = context.getResources().getDrawable(R.drawable.filter_arrow_up);
		int spacing = arrow.getIntrinsicWidth();
		arrowUp.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrowUp.getLayoutParams();
		param.leftMargin = posX - spacing / 2;
	} 

	public void showAtAnchorCenter() {
		int centerX = anchorRect.centerX();
		showAt(centerX);
	}

	/**
	 * The popup must already be showing before update can move it, so it is first shown at 0,0 and
	 * only repositioned when isShowing is true.
	 */
	public void showAt(int centerX) {
		super.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
		if (isShowing()) {
			getContentView().measure(-1, -2);

			// Shifts left by one shadow width, so with the widened window the content lines up
			// with the screen edges.
			int xPos = -shadowWidth;
			positionArrow(R.id.arrow_up, centerX);
			int yPos = anchorRect.bottom;

			setAnimationStyle(R.style.PopupActionBelowAnimation);
			// -1 keeps the current width and height
			update(xPos, yPos, -1, -1);
		}
	}

	/**
	 * Inserts before the last child, keeping that child at the end. On an empty list the index is
	 * -1, which appends.
	 */
	public void addFilterView(View item) {
		int pos = filterList.getChildCount() - 1; 
		filterList.addView(item, pos);
	}
	
	@Override
	public void dismiss() {
		activity.filterButton.setText(R.string.filter_ok);
		super.dismiss();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
		return false;
	}

	/**
	 * Back is handled on key release and consumed. Other keys pass through.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean used = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			used = true;
		}
		return used;
	}
}
