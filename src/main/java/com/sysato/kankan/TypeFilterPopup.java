/*
 * Popup list of type filters, shown under an anchor rectangle with an up arrow. The constructor
 * inflates type_filter_window, sizes the window to its content and makes it focusable and closable
 * by outside touches. Callers add entries with addItemView and then call show. show first displays
 * the window at the origin, then measures the content and lines its right edge up with the
 * anchor's right edge just below it. It caps the height to the screen and moves the arrow under
 * the anchor's center. Dismissing resets the activity's filter button text.
 */
package com.sysato.kankan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sysato.kankanlite.R;

public class TypeFilterPopup extends PopupWindow implements KeyEvent.Callback {
	/**
	 * Gap in pixels left below the popup when its height is capped to fit the screen.
	 */
	private final static int CONSTANT = 20;

	final MySysatoActivity activity;
	private final WindowManager windowManager;
	private final Context context;
	private View anchorView;
	private Rect anchorRect;
	View contentView;
	private ImageView arrowView;
	private ViewGroup filterList;
	private int screenHeight;

	public TypeFilterPopup(MySysatoActivity mySysatoActivity,
			Context context, View anchorView, Rect anchorRect) {
		super(context);

		activity = mySysatoActivity;
		this.anchorView = anchorView;
		this.anchorRect = anchorRect;
		this.context = context;

		windowManager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);

		contentView = LayoutInflater.from(this.context).inflate(
				R.layout.type_filter_window, null);
		super.setContentView(contentView);

		// Screen height is read once here, and show uses it to cap the popup's height.
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		arrowView = (ImageView) contentView.findViewById(R.id.arrow_up);
		filterList = (ViewGroup) contentView.findViewById(R.id.filter_list);

		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);

	}

	/**
	 * Centers the arrow on requestedX by setting its left margin to requestedX minus half the
	 * arrow drawable's width: for example, 250 and a width of 20 give 240. whichArrow is not read.
	 */
	private void positionArrow(int whichArrow, int requestedX) {
		// find our drawable
		int arrowWidth = context.getResources()
				.getDrawable(R.drawable.filter_arrow_up).getIntrinsicWidth();
		arrowView.setVisibility(View.VISIBLE);

		// move
		ImageView showArrow = arrowView;

		ViewGroup.MarginLayoutParams param = null;
		param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
		param.leftMargin = requestedX - arrowWidth / 2;
	}

	public void show() {
		// Shown at (0,0) first so the window is showing; the real position is applied by update
		// below, once the content has been measured.
		super.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
		if (isShowing()) {
			// Calculate width/height of view for use in layout
			getContentView().measure(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);

			int rootWidth = getContentView().getMeasuredWidth();
			// -1 makes update keep the current height unless the content would run past the bottom
			// of the screen.
			int rootHeight = -1;

			int posY = anchorRect.bottom;

			// Example: screen 1280, anchor bottom 1000 and content 400 tall give a height of 1280
			// - 1000 - 20 = 260.
			if (posY + getContentView().getMeasuredHeight() > screenHeight) {
				rootHeight = screenHeight - posY - CONSTANT;
			}

			// Calculate X position of this view
			int posX = anchorRect.right - rootWidth;
			// The popup's right edge sits at the anchor's right edge, so the anchor's center lies
			// rootWidth minus half the anchor width from the popup's left edge. For example,
			// rootWidth 300 and an anchor 100 wide give 250.
			int requestedX = rootWidth - anchorRect.width() / 2;

			positionArrow(R.id.arrow_up, requestedX);

			// Position ourselves
			setAnimationStyle(R.style.PopupActionBelowAnimation);
			// Moves the popup to (posX, posY). A width of -1 leaves the width unchanged.
			update(posX, posY, -1, rootHeight);
		}
	}

	public void addItemView(View itemView) {
		filterList.addView(itemView);
	}

	@Override
	public void dismiss() {
		// Each dismissal, including the back key and outside touches, resets the filter button
		// label before the window closes.
		activity.filterButton.setText(R.string.filter_ok);

		super.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key down, long press and repeated keys are left unhandled by returning false.
		return false;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;

		// Only the back key is consumed, and the popup is dismissed when it is released.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			result = true;
		}

		return result;
	}

}
