package com.welrebex.virtualhmi.Hmi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.welrebex.virtualhmi.HmiContext;
import com.welrebex.virtualhmi.MainActivity;
import com.welrebex.virtualhmi.R;

import java.util.Arrays;

/*
 * LcdView. A text only LCD view
 */
public class LcdView extends View implements View.OnLongClickListener {
    private int textSize;
    private HmiContext globals = null;
    private MainActivity activity = null;

    private TextBuffer textBuffer = null;

    private int maxTextLines = 8;
    private int maxCharacterWidth = 35;
    private int measuredWidth;
    private int measuredHeight;
    private Shader gradientShader = null;
    private Paint backgroundPaint = new Paint();
    private Paint borderPaint = new Paint();
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint.FontMetrics fontMetrics = null;

    /**
     * Constructor for View class
     * @param context Context of the view
     * @param attrs Attributes (non static)
     */
    public LcdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(this);
    }

    /** Approximates the maximum font size to fit a text into a given width.
     * @param text The text to measure
     * @param preferredWidth The reference width to fit the text
     * @return Font size expressed as an integer value.
     */
    private int measureTextSize(String text, float preferredWidth) {
        Paint testPaint = new Paint();
        int font_size = 0;
        // Grows the size one step at a time and stops at the first size whose width reaches
        // preferredWidth, so the result is at least 1 and may be slightly wider than the target.
        do {
            font_size++;
            testPaint.setTextSize(font_size);
        } while(testPaint.measureText(text) < preferredWidth);
        return font_size;
    }

    /**
     * Configure the color and style of the painting tools used to draw LCD text and background
     * @param w Maximum available width
     * @param h Maximum available height
     */
    private void setupPaints(int w, int h) {
        // Vertical gradient spanning the full height h, light at the top and dark at the bottom,
        // clamped beyond.
        gradientShader = new LinearGradient(0,0, 0, h,
                getResources().getColor(R.color.lcd_background_glight),
                getResources().getColor(R.color.lcd_background_gdark), Shader.TileMode.CLAMP);
        backgroundPaint.setShader(gradientShader);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStrokeWidth(3);
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // A fixed size font keeps characters in fixed columns. Otherwise the default
        // typeface is used.
        textPaint.setTypeface(globals.display.isFixedFont() ? Typeface.create("monospace", Typeface.NORMAL) : Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        fitText(w, h);
        // Read after fitText so the metrics reflect the final text size.
        fontMetrics = textPaint.getFontMetrics();
    }

    /**
     * Automatically calculate the maximum font size and text count that fits into the
     * LCD measured dimensions.
     * @param w Maximum available width
     * @param h Maximum available height
     */
    private void fitText(int w, int h) {
        // A zero dimension leaves the size and limits unchanged.
        if(h != 0 && w != 0) {
            int fixedSize = globals.display.getTextSize();
            // Size 0 means auto-fit. Any other value is used as a fixed text size.
            if(fixedSize == 0) {
                // Reference line of 35 characters, matching the default column count.
                char[] array = new char[35];
                Arrays.fill(array, 'A');
                String string = new String(array);

                // Portrait or square: fit 35 characters across the width, but never taller than a
                // ninth of the height.
                if(w <= h) {
                    int textSize = measureTextSize(string, w);
                    // A ninth of the height leaves room for 8 lines plus the top offset used in
                    // onDraw. For example, h = 900 gives 100.
                    int heightSize = (h / 9);
                    if (textSize == 0 || heightSize == 0) {
                        setTextSize(5);
                        setMaxCharacterWidth(10);
                        setMaxTextLines(5);
                    } else if (textSize <= heightSize) {
                        setTextSize(textSize);
                        setMaxCharacterWidth(35);
                        // For example, h = 900 with size 50 gives 17 lines before clamping to the
                        // buffer rows.
                        setMaxTextLines(h / textSize - 1);
                    } else {
                        setTextSize(heightSize);
                        setMaxCharacterWidth(w / heightSize);
                        setMaxTextLines(8);
                    }
                } else {
                    // Landscape: the height alone sets the size and the width sets the columns.
                    // For example, w = 1000 and h = 450 give size 50 and 20 columns.
                    int heightSize = (h / 9);
                    if (heightSize == 0) {
                        setTextSize(5);
                        setMaxCharacterWidth(10);
                        setMaxTextLines(5);
                    } else {
                        setTextSize(heightSize);
                        setMaxCharacterWidth(w / heightSize);
                        setMaxTextLines(8);
                    }
                }
            } else {
                // Must come first because the divisions below read the field set here. For
                // example, size 40 on an 800 x 400 view gives 20 columns and 9 lines.
                setTextSize(globals.display.getTextSize());

                setMaxCharacterWidth(w / textSize);
                setMaxTextLines(h / textSize - 1);
            }
        }
    }

    /**
     * Process Width measurement of the view
     * @param measureSpec Layout information to judge unspecified widths
     * @return Width dimension encoded
     */
    private int resolveWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // UNSPECIFIED falls back to 200 px. AT_MOST takes all the space offered.
        switch(specMode) {
            case MeasureSpec.UNSPECIFIED: {
                return 200;
            }
            case MeasureSpec.AT_MOST: {
                return specSize;
            }
            case MeasureSpec.EXACTLY: {
                return specSize;
            }
        }
        return 200;
    }

    /**
     * Process Height dimension measure of the view
     * @param measureSpec Layout information to judge unspecified heights
     * @return Height measurement encoded
     */
    private int resolveHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // UNSPECIFIED falls back to 100 px. AT_MOST takes all the space offered.
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED: {
                return 100;
            }
            case MeasureSpec.AT_MOST: {
                return specSize;
            }
            case MeasureSpec.EXACTLY: {
                return specSize;
            }
        }
        return 100;
    }

    /**
     * Delete all the text lines stored on the LCD
     */
    public void clearText() {
        if(textBuffer != null) {
            textBuffer.clear();
            invalidate();
        }
    }

    /**
     * Write text into the text buffer and redraw the view.
     * @param line Line position
     * @param column Column position
     * @param text Source bytes
     * @param offset Offset from start of text
     * @param length Number of bytes to write
     */
    public void writeText(int line, int column, byte[] text, int offset, int length) {
        if(textBuffer != null) {
            textBuffer.write(line, column, text, offset, length);
            invalidate();
        }
    }

    /**
     * Clear a single line of the text buffer and redraw the view.
     * @param line Line to clear
     */
    public void clearLine(int line) {
        if(textBuffer != null) {
            textBuffer.clearLine(line);
            invalidate();
        }
    }

    /**
     * @return the maxCharacterWidth
     */
    public int getMaxCharacterWidth() {
        return maxCharacterWidth;
    }

    /**
     * @param char_l the maxCharacterWidth to set
     */
    public void setMaxCharacterWidth(int char_l) {
        if(globals != null)
            if(char_l > textBuffer.getColumns())
                char_l = textBuffer.getColumns();
            else if(char_l <= 1)
                char_l = 35;

        this.maxCharacterWidth = char_l;
    }

    /**
     * @return the maxTextLines
     */
    public int getMaxTextLines() {
        return maxTextLines;
    }

    /**
     * @param lines the maxTextLines to set
     */
    public void setMaxTextLines(int lines) {
        // Clamped to the buffer's row count, and zero or negative becomes 8. Without a buffer the
        // value is stored as given.
        if(textBuffer != null)
            if(lines > textBuffer.getRows())
                lines = textBuffer.getRows();
            else if(lines <= 0)
                lines = 8;
        this.maxTextLines = lines;
    }

    /**
     * @return the textBuffer
     */
    public TextBuffer getTextBuf() {
        return textBuffer;
    }

    /**
     * Must run before the first measure pass, because setupPaints and onLongClick read
     * globals.display.
     */
    public void setGlobals(HmiContext globs) {
        this.globals = globs;
        this.activity = globs.activity;
    }

    /**
     * @return The text line text size
     */
    public int getTextSize() {
        return textSize;
    }

    /**
     * @param textSize The text line text size to set
     */
    public void setTextSize(int textSize) {
        // Also applies the size to textPaint, so measuring and drawing both use it.
        this.textSize = textSize;
        textPaint.setTextSize(getTextSize());
    }

    /**
     * @param buffer The text buffer to draw
     */
    public void setTextBuffer(TextBuffer buffer) {
        // Shares the buffer with the caller, so writes made through DisplayController appear on
        // the next draw.
        this.textBuffer = buffer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
        canvas.drawRect(new RectF(0, 0, measuredWidth, measuredHeight), backgroundPaint);
        // Inset by half of the 3 px stroke so the border is drawn fully inside the view.
        canvas.drawRect(1.5f, 1.5f, measuredWidth - 2, measuredHeight - 2, borderPaint);
        float lineHeight = getTextSize();
        // Only the first maxTextLines rows are drawn, even if the buffer holds more text.
        for (int i = 0; i < getMaxTextLines(); i++)
            if(textBuffer != null && textBuffer.getLine(i) != null) {
                // Baselines sit at 1.25, 2.25, 3.25 and so on times the text size. For example,
                // size 40 gives y = 50, 90, 130. x = 5 keeps the text off the border.
                canvas.drawText(textBuffer.getLine(i), 5, lineHeight/4 + lineHeight + i*lineHeight, textPaint);
            }
    }

    @Override
    public boolean onLongClick(View v) {
        // Clearing by long press is disabled while the clear button is shown.
        if(!globals.display.isClearButtonShown()) {
            activity.vibrate(500);

            activity.showMessage(activity.getString(R.string.label_HmiLcdCleared));
            clearText();
        }
        // Returning false does not mark the long click as consumed.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveWidth(widthMeasureSpec);
        int height = resolveHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Paints and text fitting are recomputed on every measure, so a refresh through
        // requestLayout applies text size and font changes.
        setupPaints(width, height);
    }
}
