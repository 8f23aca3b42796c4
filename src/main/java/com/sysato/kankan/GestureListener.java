/*
 * Turns touch gestures on the player into playback actions. Double tap pauses or resumes, a fast
 * horizontal fling seeks 15 seconds, and a vertical drag at the screen edges changes brightness or
 * volume. A single tap toggles the controls. Double tap and fling act only in playState 2 or 3.
 */
package com.sysato.kankan;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * While controlsPinned, the handled gestures do nothing and return true to consume the event.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final PlayerActivity activity;
	
	GestureListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent event) {
		if (!activity.controlsPinned) {
			// Same handling as the play/pause button: state 2 pauses and hides the float ad, and
			// state 3 shows it again and resumes. Other states ignore the tap but still consume
			// it.
			if (activity.playState == 2) {
	    		activity.pausedByUser = true;
	    		activity.sendPauseMessage();
	    		activity.hideFloatAd();
	    		activity.showControls();
	    	} else if (activity.playState == 3) {
	    		activity.pausedByUser = false;
	    		activity.setFloatAdVisible(true);
	    		activity.sendResumeMessage();
	    		activity.showControls();
	    	}
		}
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return super.onDoubleTapEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return super.onDown(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (!activity.controlsPinned) {
			// A seek needs horizontal speed above both the vertical speed and 200 px/s. For
			// example, velocityX 800 with velocityY 100 seeks forward, and -800 seeks back.
			if ((activity.playState == 2 || activity.playState == 3)
					&& Math.abs(velocityX)>Math.abs(velocityY)
					&& Math.abs(velocityX) > 200) {
				if (velocityX > 0) {
					// forward
					activity.sendRelativeSeekMessage(15000);
				} else {
					// rewind
					activity.sendRelativeSeekMessage(-15000);
				}
			} else {
				return super.onScroll(e1, e2, velocityX, velocityY);
			}
		}
		
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		super.onLongPress(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (activity.controlsPinned) {
			return true;
		}
		
		float x1 = e2.getX();
		float x0 = e1.getX();
		float y1 = e2.getY();
		float y0 = e1.getY();
		// 竖直滑动：左侧调亮度，右侧调音量
		if (Math.abs((y0-y1)/(x0-x1)) > 1) {
			float rightArea = activity.screenWidth*3/4;
			float leftArea = activity.screenWidth/4;
			if (x1 < leftArea) {
				// y0-y1 is the total distance since the gesture began, positive when dragging up.
				// It is scaled by 1/5000 for brightness and 1/200 for volume, so 100 px gives 0.02
				// or 0.5.
				activity.adjustBrightness((y0-y1)/5000);
			} else if (x1 > rightArea) {
				activity.adjustVolume((y0-y1)/200);
			}
		}
		return super.onFling(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent event) {
		super.onShowPress(event);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		// 锁定时不切换控制条
		if (!activity.controlsPinned) {
			activity.toggleControls();
		}
		
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return super.onSingleTapUp(event);
	}
}
