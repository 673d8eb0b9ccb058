/*
 * Shows a standard SeekBar turned upright, with its maximum at the top. Measuring, size changes
 * and drawing swap width and height and rotate the canvas, so the base class lays out a horizontal
 * bar in a rotated frame. Touch handling computes progress from the vertical position itself and
 * reports changes to a listener kept in this class, so that listener must be set before any touch
 * or setProgressAndThumb() call.
 */
package com.welrebex.virtualhmi.Widgets.VerticalSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
    private int lastProgress = 0;
    /**
     * Held here and not passed to the base class, so only this class's own calls reach it.
     */
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized int getMaximum() {
        return getMax();
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees and shifting by the height makes the horizontal bar run from
        // bottom to top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs go in swapped and the result comes out swapped, so the base class measures as
        // if horizontal.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onStartTrackingTouch(this);
                setPressed(true);
                setSelected(true);
                break;
            case MotionEvent.ACTION_MOVE: {
                // The value is computed in float: with max 1023, height 500 and y 125 it is 1023 -
                // 255 = 768. Touches above or below the view fall outside 0..max and are clamped.
                super.onTouchEvent(event);

                // Value changes backwards
                int val = getMax() - (int) (getMax() * event.getY() / getHeight());

                // Ensure progress stays within boundaries
                if (val < 0) {
                    val = 0;
                }
                if (val > getMax()) {
                    val = getMax();
                }
                // Draw progress based on val
                setProgress(val);

                // If progress is different from lastProgress (position)
                if (val != lastProgress) {
                    // Remembering the last value keeps the listener from hearing the same value
                    // twice.
                    lastProgress = val;
                    listener.onProgressChanged(this, val, true);
                }
                // Passing through onSizeChanged(), which swaps the dimensions back, makes the base
                // class place the thumb for the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                setPressed(true);
                setSelected(true);
                break;
            }
            // Unlike CANCEL, UP skips the base class, so only this listener hears the end of
            // tracking.
            case MotionEvent.ACTION_UP:
                listener.onStopTrackingTouch(this);
                setPressed(false);
                setSelected(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(event);
                setPressed(false);
                setSelected(false);
                break;
            default:
                // Do nothing
                break;
        }

        return true;
    }

    public synchronized void setMaximum(int maximum) {
        setMax(maximum);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {

        this.listener = listener;
    }

    public synchronized void setProgressAndThumb(int value) {
        setProgress(value);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        if (value != lastProgress) {
            lastProgress = value;
            // Changes made from code are reported with fromUser true as well.
            listener.onProgressChanged(this, value, true);
        }
    }
}
