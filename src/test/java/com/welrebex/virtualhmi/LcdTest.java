/*
 * Sends text frames over UDP to the app's HMI port, as the board does, and checks what lands in
 * the LCD text buffer and the LCD view. One test covers text kept while another panel is on
 * screen, the text-size and font preferences and both ways of clearing. The other covers the
 * frame's clear modes, overwriting in place and commands that are ignored. Frames go to the
 * loopback address on port 4982, the default HMI port.
 */
package com.welrebex.virtualhmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrebex.virtualhmi.Hmi.LcdView;
import com.welrebex.virtualhmi.Hmi.TextBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** The text frames that the board writes, on the LCD of each panel that has one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LcdTest {
    /**
     * Command and clear-mode values put into the frames; UNKNOWN is a command the display ignores,
     * as the second test checks.
     */
    private static final int CLEAR = 0, STRING = 1, UNKNOWN = 5;
    private static final int NONE = 0, CLR_LINE = 1, CLR_ALL = 2;

    private AppRun app;

    /**
     * Each test builds its own AppRun, so the session thread is stopped here after every test.
     */
    @After
    public void stop() {
        app.activity.hmi.stopThread();
    }

    /** Sends a NetHMI text frame to the panel's port, as the board does. */
    private void frame(int command, int line, int clear, String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        // Nine header bytes come before the text, and bytes 3 and 6 stay zero.
        byte[] data = new byte[9 + bytes.length];
        data[0] = (byte) 0xA5;
        data[1] = (byte) 0xA5;
        data[2] = 2;
        data[4] = (byte) command;
        // Equals the number of bytes from index 6 to the end: "HI" gives 5 in an 11-byte frame.
        data[5] = (byte) (3 + bytes.length);
        data[7] = (byte) line;
        data[8] = (byte) clear;
        System.arraycopy(bytes, 0, data, 9, bytes.length);
        // A fresh socket on any free local port sends each frame and is closed at once.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 4982));
        }
    }

    private TextBuffer lcd() {
        return app.activity.<LcdView>findViewById(R.id.lcdDisplay).getTextBuf();
    }

    private void show(int line, String text) throws Exception {
        frame(STRING, line, CLR_LINE, text);
        // Waits on the activity's own buffer rather than the view's, so it works while no LCD
        // panel is on screen.
        AppRun.waitFor(() -> text.equals(app.activity.hmi.display.textBuffer.getLine(line)));
    }

    @Test
    public void boardTextShowsOnTheLcdAndIsKeptWhileNoneIsOnScreen() throws Exception {
        AppRun.prefs().edit().putString("userLcdTextSize", "20").putBoolean("userLcdUseFixedFont", false).commit();
        app = new AppRun();
        app.tapMenu(R.id.action_HmiStart);
        show(0, "Basic");
        assertEquals("Basic", lcd().getLine(0));
        assertEquals(20, app.activity.<LcdView>findViewById(R.id.lcdDisplay).getTextSize());
        assertFalse(app.activity.hmi.display.isFixedFont());

        // Text sent while the Action panel is up is still in the buffer when the LCD panel opens.
        app.openRow(R.string.drawer_list_item_action);
        show(1, "Kept");
        app.openRow(R.string.drawer_list_item_lcd);
        assertEquals("Kept", lcd().getLine(1));

        // A long press clears the LCD while the action bar's clear button is off.
        assertFalse(app.menuItem(R.id.action_HmiLcdClear).isVisible());
        app.activity.findViewById(R.id.lcdDisplay).performLongClick();
        assertEquals("", lcd().getLine(1));
        assertEquals(app.activity.getString(R.string.label_HmiLcdCleared), ShadowToast.getTextOfLatestToast());

        AppRun.prefs().edit().putBoolean("androidShowLcdClrBtn", true).commit();
        // Pausing and resuming applies the new preference to the running activity.
        app.controller.pause().resume();
        AppRun.idle();
        show(2, "Again");
        app.activity.findViewById(R.id.lcdDisplay).performLongClick();
        assertEquals("Again", lcd().getLine(2));
        assertTrue(app.menuItem(R.id.action_HmiLcdClear).isVisible());
        app.tapMenu(R.id.action_HmiLcdClear);
        assertEquals("", lcd().getLine(2));
    }

    @Test
    public void framesClearWriteOverAndIgnoreUnknownCommands() throws Exception {
        app = new AppRun();
        app.tapMenu(R.id.action_HmiStart);
        app.openRow(R.string.drawer_list_item_lcd);
        show(2, "HELLO WORLD");

        // With no clear, "HI" overwrites the first two cells and the rest of "HELLO WORLD" stays,
        // giving "HILLO WORLD".
        frame(STRING, 2, NONE, "HI");
        AppRun.waitFor(() -> "HILLO WORLD".equals(lcd().getLine(2)));
        frame(STRING, 2, CLR_LINE, "HI");
        AppRun.waitFor(() -> "HI".equals(lcd().getLine(2)));

        // A full clear empties every row before writing, so row 2 is emptied too.
        frame(STRING, 1, CLR_ALL, "ALL");
        AppRun.waitFor(() -> "ALL".equals(lcd().getLine(1)));
        assertEquals("", lcd().getLine(2));

        frame(UNKNOWN, 0, NONE, "ZZZ");
        // Waiting for this later frame gives the unknown command time to be handled before row 0
        // is checked.
        show(3, "END");
        assertEquals("", lcd().getLine(0));

        frame(CLEAR, 0, NONE, "");
        AppRun.waitFor(() -> lcd().getLine(1).isEmpty() && lcd().getLine(3).isEmpty());
    }
}
