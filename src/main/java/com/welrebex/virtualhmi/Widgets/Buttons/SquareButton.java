package com.welrebex.virtualhmi.Widgets.Buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SquareButton extends Button {
    public SquareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Measures as a square using the smaller of the available width and height
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The spec mode is ignored, so a 300 by 120 spec always gives a 120 by 120 button.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }
}
