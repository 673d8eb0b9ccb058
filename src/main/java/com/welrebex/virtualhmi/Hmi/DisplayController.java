package com.welrebex.virtualhmi.Hmi;

import com.welrebex.virtualhmi.HmiContext;

public class DisplayController {
    private HmiContext context = null;
    public LcdView lcdView = null;
    /**
     * The same buffer is handed to an attached LcdView, so text persists across detach and
     * reattach.
     */
    public TextBuffer textBuffer = new TextBuffer();
    private boolean clearButtonShown = false;
    private int textSize = 0;
    private boolean fixedFont = false;

    /**
     * Controls the external LcdView thus acting as an interface between higher
     * layers of abstraction and the lower ones. Also store the display overview on
     * memory regardless of its current visualization thus allowing its deployment
     * even off-screen.
     * @param context HmiContext object.
     */
    public DisplayController(HmiContext context) {
        this.context = context;
    }

    /**
     * Delete internal LcdView reference.
     */
    public void detachLcd() {
        // The buffer and its contents are kept.
        this.lcdView = null;
    }

    /**
     * Set the fixed text size used by the LcdView. If 0, the size is calculated to fit.
     * @param textSize The value to set.
     */
    public void setTextSize(int textSize) {
        // Takes effect on the next measure pass, for example after refresh().
        this.textSize = textSize;
    }

    /**
     * Write the text to the attached LcdView, or to the text buffer if none is attached.
     * @param line Line position
     * @param column Column position
     * @param text Source bytes
     * @param offset Offset from start of text
     * @param length Number of bytes to write
     */
    public void writeText(int line, int column, byte[] text, int offset, int length) {
        // Without a view the buffer is updated directly and is drawn once a view is attached.
        if(isLcdAttached())
            lcdView.writeText(line, column, text, offset, length);
        else
            textBuffer.write(line, column, text, offset, length);
    }

    /**
     * Store the LcdView reference to act as an interface later. Also set
     * its text buffer and globals.
     * @param lcdControl The LcdView to attach.
     */
    public void attachLcd(LcdView lcdControl) {
        // The buffer and globals are set here, before the view's first measure reads
        // globals.display.
        this.lcdView = lcdControl;
        this.lcdView.setTextBuffer(this.textBuffer);
        this.lcdView.setGlobals(this.context);
    }

    /**
     * Store whether the LCD clear button is shown.
     * @param clearButtonShown True to show it.
     */
    public void setClearButtonShown(boolean clearButtonShown) {
        this.clearButtonShown = clearButtonShown;
    }

    /**
     * Erase the selected line.
     * @param line The line number to clear.
     */
    public void clearLine(int line) {
        if(isLcdAttached())
            lcdView.clearLine(line);
        else
            textBuffer.clearLine(line);
    }

    /**
     * Store the fixed size font flag
     * @param fixedFont True for a fixed size font.
     */
    public void setFixedFont(boolean fixedFont) {
        this.fixedFont = fixedFont;
    }

    /**
     * Determine if the LCD clear button is shown.
     * @return True if it is shown.
     */
    public boolean isClearButtonShown() {
        return clearButtonShown;
    }

    /**
     * Query the fixed text size of the LcdView.
     * @return The stored value, 0 if the size is calculated to fit.
     */
    public int getTextSize() {
        return textSize;
    }

    /**
     * Query the fixed size font flag
     * @return True for a fixed size font.
     */
    public boolean isFixedFont() {
        return fixedFont;
    }

    /**
     * Query if a LcdView has been attached.
     * @return True if a LcdView is attached.
     */
    public boolean isLcdAttached() {
        return lcdView != null;
    }

    /**
     * Order LcdView to refresh itself if present.
     */
    public void refresh() {
        if(isLcdAttached()) {
            // requestLayout re-runs measuring, which refits the text for text size and font
            // changes. invalidate then redraws.
            lcdView.requestLayout();
            lcdView.invalidate();
        }
    }

    /**
     * Order LcdView to erase its contents and mark itself as changed.
     */
    public void clear() {
        if(isLcdAttached())
            lcdView.clearText();
        else
            textBuffer.clear();
    }
}
