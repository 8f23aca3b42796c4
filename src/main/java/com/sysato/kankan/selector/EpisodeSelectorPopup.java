/*
 * Wraps a six-column GridView in a focusable PopupWindow that takes half the screen in each
 * direction. setAdapter must come before setSelection, setCurrentEpisode or any tap, because all
 * of them use the adapter field. A tap reports the id and then dismisses, so onClose follows
 * onEpisodeSelected; an outside tap or the back key leads only to onClose.
 */
package com.sysato.kankan.selector;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

/**
 * The episode picker over the player: a grid of episode numbers shown above the anchor. A tap
 * hands the episode id to the listener and closes the popup; closing it by any means calls
 * onClose.
 */
public class EpisodeSelectorPopup extends PopupWindow implements AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {
	private final View anchor;
	private final GridView grid;
	private EpisodeSelectorAdapter adapter;
	private OnEpisodeSelectedListener listener;

	public EpisodeSelectorPopup(Context context, View anchor) {
		super(context);
		this.anchor = anchor;
		grid = new GridView(context);
		grid.setNumColumns(6);
		grid.setOnItemClickListener(this);
		setContentView(grid);
		// The size is half the display in pixels; on a 1080 × 1920 display the popup is 540 × 960.
		setWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
		setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
		// A background lets outside taps and the back key dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(Color.argb(0xcc, 0, 0, 0)));
		setFocusable(true);
		setOutsideTouchable(true);
		setOnDismissListener(this);
	}

	public void setAdapter(EpisodeSelectorAdapter adapter) {
		this.adapter = adapter;
		grid.setAdapter(adapter);
	}

	public void setSelection(int episodeId) {
		int position = adapter.getPosition(episodeId);
		// An id the list lacks gives -1, and the grid then keeps its current scroll position.
		if (position >= 0) {
			grid.setSelection(position);
		}
	}

	public void setListener(OnEpisodeSelectedListener listener) {
		this.listener = listener;
	}

	public void setCurrentEpisode(int episodeId) {
		adapter.setCurrentEpisode(episodeId);
		setSelection(episodeId);
	}

	public void show() {
		// The anchor supplies only the window; CENTER with zero offsets centres the popup in it.
		showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			// getItem returns an Integer, which is unboxed to the episode id here.
			listener.onEpisodeSelected(adapter.getItem(position));
		}
		// dismiss runs onDismiss, so the listener also gets onClose after a pick.
		dismiss();
	}

	@Override
	public void onDismiss() {
		if (listener != null) {
			listener.onClose();
		}
	}
}
