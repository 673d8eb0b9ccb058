/*
 * Turns touch events from an activity into swipe and double-tap callbacks through a
 * GestureDetector. It also rewrites each event's action in place so that gestures are not taken as
 * ordinary input. Every event goes through onTouch. Flings become one of four directions, and
 * double taps go straight to the listener. In mode 2, a confirmed single tap is sent back through
 * the activity with a marker action, and on that second pass it is turned into a release.
 */
package com.welrebex.virtualhmi.gesture;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeDetector extends GestureDetector.SimpleOnGestureListener {

	private Activity activity;
	public interface SwipeListener {
		public void onSwipe(SwipeDirection direction);
		public void onDoubleTap();
	}
	
	private SwipeListener listener;
	private GestureDetector detector;
	
	/**
	 * Fling thresholds in pixels, and in pixels per second for velocity.
	 */
	private int minDistance = 100;
	private int maxDistance = 350;
	private int minVelocity = 100;
	
	private int mode = 2;	//0=Listener only. 1 = Full grab. 2 = Non input grab.
	private boolean enabled = true;
	
	/**
	 * Set by onSingleTapUp, and cleared once onTouch has passed an unconsumed event on as
	 * ACTION_DOWN.
	 */
	private boolean pendingTap = false;
	
	public SwipeDetector(Activity callingActivity, SwipeListener listener) {
		activity = callingActivity;
		detector = new GestureDetector(callingActivity, this);
		this.listener = listener;
	}
	
	/**
	 * The event's action is changed in place, so the caller sees the rewritten action after this
	 * returns.
	 */
	public void onTouch(MotionEvent event) {
		if(enabled == false) {
			return;
		}
		
		boolean eventConsumed = detector.onTouchEvent(event);
		switch(mode) {
			case 0:
				break;
			case 1:
				// Full grab: every event is cancelled after the detector has seen it.
				event.setAction(MotionEvent.ACTION_CANCEL);
				break;
			case 2:
				// -13 marks the event re-dispatched by onSingleTapConfirmed; deliver it as a tap.
				if(event.getAction() == -13) {
					// Turning the re-sent tap into ACTION_UP lets views see it as a release.
					event.setAction(MotionEvent.ACTION_UP);
					break;
				}
				else if(eventConsumed == false) {
					/* Restore the down action of a pending single tap. */
					if(pendingTap) {
						// After a tap is flagged, the next unconsumed event, normally that tap's
						// release, is passed on as a press instead, so the release reaches views
						// only when the tap is confirmed.
						event.setAction(MotionEvent.ACTION_DOWN);
						pendingTap = false;
					}
					break;
				}
				
				// Whatever the detector consumed, such as swipes and double taps, is cancelled so
				// views do not act on it.
				event.setAction(MotionEvent.ACTION_CANCEL);
				
				break;
		}
	}
	
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		float xDistance = Math.abs(event1.getX() - event2.getX());
		float yDistance = Math.abs(event1.getY() - event2.getY());
		
		// Any movement over 350 px on either axis is ignored, so a long drag never counts as a
		// swipe.
		if(xDistance > maxDistance || yDistance > maxDistance) {
			return false;
		}
		
		velocityX = Math.abs(velocityX);
		velocityY = Math.abs(velocityY);
		boolean result = false;
		
		// Horizontal wins when both axes qualify. Example: a move from x=400 to x=250 at 800 px/s
		// travels 150 px, which is over 100, so it reports SWIPE_LEFT.
		if(velocityX > minVelocity && xDistance > minDistance) {
			if(event1.getX() > event2.getX()) {
				listener.onSwipe(SwipeDirection.SWIPE_LEFT);
			}
			else {
				listener.onSwipe(SwipeDirection.SWIPE_RIGHT);
			}
			result = true;
		}
		else if(velocityY > minVelocity && yDistance > minDistance) {
			// Screen y grows downward, so a start below the end means an upward swipe.
			if(event1.getY() > event2.getY()) {
				listener.onSwipe(SwipeDirection.SWIPE_UP);
			}
			else {
				listener.onSwipe(SwipeDirection.SWIPE_DOWN);
			}
			result = true;
		}
		
		return result;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Returning false keeps the release from counting as consumed, so onTouch can rewrite it.
		pendingTap = true;
		return false;
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		switch(mode) {
			case 2:
				// Marks the tap with -13 and sends it back through the activity; if it reaches
				// onTouch again, mode 2 turns it into ACTION_UP.
				e.setAction(-13);
				activity.dispatchTouchEvent(e);
				break;
		}
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		listener.onDoubleTap();
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// Returning true makes onTouch cancel the events of a double tap instead of passing them
		// on.
		return true;
	}
}
