package com.welrebex.virtualhmi.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rule under the panel swipe: distance and speed thresholds of a fling. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwipeDetectorTest {
    private final List<SwipeDirection> swipes = new ArrayList<>();
    private final SwipeDetector detector = new SwipeDetector(
            Robolectric.buildActivity(Activity.class).get(), new SwipeDetector.SwipeListener() {
                public void onSwipe(SwipeDirection d) { swipes.add(d); }
                public void onDoubleTap() { }
            });

    /** A fling from (x1, y1) to (x2, y2) at speed v on both axes. */
    private boolean fling(float x1, float y1, float x2, float y2, float v) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0);
        MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x2, y2, 0);
        return detector.onFling(down, up, -v, v);
    }

    @Test
    public void flingReportsItsDirectionHorizontalFirst() {
        assertTrue(fling(400, 400, 250, 400, 500));
        assertTrue(fling(250, 400, 400, 400, 500));
        assertTrue(fling(400, 400, 400, 250, 500));
        assertTrue(fling(400, 250, 400, 400, 500));
        assertTrue(fling(400, 400, 250, 250, 500));
        assertEquals(Arrays.asList(SwipeDirection.SWIPE_LEFT, SwipeDirection.SWIPE_RIGHT,
                SwipeDirection.SWIPE_UP, SwipeDirection.SWIPE_DOWN, SwipeDirection.SWIPE_LEFT),
                swipes);
    }

    @Test
    public void tooLongTooShortOrTooSlowIsNoSwipe() {
        assertFalse(fling(400, 400, 249, 49, 500));   // 351 on y, though x would pass
        assertFalse(fling(500, 400, 149, 400, 500));  // 351 on x
        assertFalse(fling(400, 400, 300, 400, 500));  // 100 is not more than the minimum
        assertFalse(fling(400, 400, 250, 250, 100));  // 100 is not faster than the minimum
        assertTrue(swipes.isEmpty());
    }
}
