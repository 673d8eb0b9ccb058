/*
 * Names the four swipe directions SwipeDetector reports, plus NONE and a not-found marker.
 */
package com.welrebex.virtualhmi.gesture;

public enum SwipeDirection {
	NONE            (0x00),
	SWIPE_UP        (0x01),
	SWIPE_DOWN      (0x02),
	SWIPE_LEFT      (0x03),
	SWIPE_RIGHT     (0x04),

	ERROR_ENUM_OBJECT_NOT_FOUND (0xFF);

	private final int code;
	private SwipeDirection(int val) {
		code = val;
	}
}
