/*
 * Runs the app against a BoardStandIn on the loopback network and checks the jobs that need a
 * board: starting and stopping the HMI session, keys, numeric entry, sliders, device info and the
 * clock. Each test starts a fresh board and stores the board address and password in the
 * preferences before AppRun builds the activity. Results are checked two ways: the text the board
 * echoes into row 0 of the activity's LCD buffer, and the list of commands the board records.
 * Replies come back asynchronously, so checks wait with AppRun.waitFor rather than asserting at
 * once.
 */
package com.welrebex.virtualhmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.welrebex.virtualhmi.Widgets.VerticalSeekBar.VerticalSeekBar;

import board.BoardStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * HMI on/off, keys, numbers, sliders, device info and the clock, against the board stand-in at
 * 127.0.0.2, password 1234.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardJobsTest {
    private BoardStandIn board;
    private AppRun app;

    @Before
    public void startBoard() throws Exception {
        // The password passed here is the same one stored in plcPassword next, so sessions are
        // accepted; the wrong-password case changes only the preference.
        board = new BoardStandIn("127.0.0.2", 4950, 1234, 4982);
        board.start();
        // commit() writes synchronously, so the values are already stored when AppRun builds the
        // activity on the next line.
        AppRun.prefs().edit().putString("plcAddress", "127.0.0.2").putString("plcPassword", "1234").commit();
        app = new AppRun();
    }

    @After
    public void stopBoard() {
        // Ends the app's HMI thread first, so it no longer talks to the board that is closed next.
        app.activity.hmi.stopThread();
        board.close();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Each press and value check compares against this row, which is where the board's echo shows.
     */
    private String lcdLine() {
        return app.activity.hmi.display.textBuffer.getLine(0);
    }

    /** Presses a key and waits until the board has it and echoes it on the LCD. */
    private void press(int key, String echo) throws Exception {
        app.click(key);
        AppRun.waitFor(() -> echo.equals(lcdLine()));
        // The board's list is in arrival order, so its last entry must be this key; an extra or
        // reordered send would fail here even when the LCD shows the echo.
        assertEquals(echo, board.received.get(board.received.size() - 1));
    }

    @Test
    public void powerActionTogglesTheSession() throws Exception {
        // Port and terminal are stored before the session starts; the terminal value then shows up
        // as the connection's sender id of 5.
        AppRun.prefs().edit().putString("virtualhmiPort", "4982").putString("virtualhmiTerminal", "5").commit();
        app.tapMenu(R.id.action_HmiStart);
        assertEquals(app.activity.getString(R.string.label_HmiOn), toast());
        assertTrue(app.activity.hmi.rxThread.isAlive());
        assertEquals(5, app.activity.hmi.connection.client.connection.senderId);
        // getCreatedFromResId tells which drawable resource the icon was made from, so the
        // on-state icon is checked by resource id.
        assertEquals(R.drawable.ic_action_power_on, shadowOf(app.menuItem(R.id.action_HmiStart).getIcon()).getCreatedFromResId());
        assertFalse(app.menuItem(R.id.action_HmiConnection).isVisible());

        // The receive thread's check fails: the connection action shows and explains.
        ConnectivityManager manager = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo now returns null, which ConnectionChecker.isConnected treats as not
        // connected.
        shadowOf(manager).setActiveNetworkInfo(null);
        // The receive thread notices the lost network on its own schedule, so the test waits for
        // the connection action instead of checking it at once.
        AppRun.waitFor(() -> app.menuItem(R.id.action_HmiConnection).isVisible());
        app.tapMenu(R.id.action_HmiConnection);
        assertEquals(app.activity.getString(R.string.label_diag_inv_conn_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A second tap on the same action ends the session and puts back the plain power icon.
        app.tapMenu(R.id.action_HmiStart);
        assertEquals(app.activity.getString(R.string.label_HmiOff), toast());
        assertEquals(R.drawable.ic_action_power, shadowOf(app.menuItem(R.id.action_HmiStart).getIcon()).getCreatedFromResId());

        // No network at start: the connection dialog instead of a session.
        app.tapMenu(R.id.action_HmiStart);
        assertFalse(app.activity.hmi.isSending());
        assertEquals(app.activity.getString(R.string.label_diag_conn_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void closingTheAppInTheBackgroundEndsTheReceiveThread() throws Exception {
        app.tapMenu(R.id.action_HmiStart);
        Thread rx = app.activity.hmi.rxThread;
        // The activity is taken down while the session runs; the join is capped at five seconds so
        // a thread that never ends fails the test rather than hanging it.
        app.controller.pause().stop().destroy();
        rx.join(5000);
        assertFalse(rx.isAlive());
    }

    @Test
    public void keysReachTheBoardOnEveryPanel() throws Exception {
        // Before the session is on, a key only raises a toast and sends nothing.
        app.click(R.id.button_F1);
        assertEquals(app.activity.getString(R.string.label_HmiIsOff), toast());

        app.tapMenu(R.id.action_HmiStart);
        press(R.id.button_F1, "F1");
        press(R.id.button_M6, "M6");
        // Action keys are echoed by name, not by id: A4 shows as Alarm and A3 as Stop.
        press(R.id.button_A4, "Alarm");
        press(R.id.button_A3, "Stop");
        // The same checks repeat on the other panels, showing the key ids work wherever the key is
        // placed.
        app.openRow(R.string.drawer_list_item_menu);
        press(R.id.button_M9, "M9");
        app.openRow(R.string.drawer_list_item_function);
        press(R.id.button_F9, "F9");
        app.openRow(R.string.drawer_list_item_action);
        press(R.id.button_A3, "Stop");
        // For this key only the board's record is awaited, not the LCD echo.
        app.click(R.id.button_A12);
        AppRun.waitFor(() -> board.received.contains("Right"));

        // A wrong password: the board refuses, and a toast says so.
        app.tapMenu(R.id.action_HmiStart);
        AppRun.prefs().edit().putString("plcPassword", "99").commit();
        app.tapMenu(R.id.action_HmiStart);
        app.click(R.id.button_A1);
        AppRun.waitFor(() -> "Tx SendStat Error: ErrorPasswordIncorrect".equals(toast()));
        // The refused press must never have registered as On with the board.
        assertFalse(board.received.contains("On"));
    }

    @Test
    public void numericValueIsSentAndAnEmptyEntrySendsZero() throws Exception {
        app.tapMenu(R.id.action_HmiStart);
        // A number and an empty entry; the empty one is sent as 0, so its expected echo is Value
        // 0.
        for (String entry : new String[] {"-1234", ""}) {
            app.click(R.id.button_Num);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.userInput)).setText(entry);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            String echo = entry.isEmpty() ? "Value 0" : "Value " + entry;
            AppRun.waitFor(() -> echo.equals(lcdLine()));
        }
        assertTrue(board.received.contains("Value -1234"));
    }

    /**
     * y is measured from the top, so a fraction of 0.25 on a bar of height h touches at 0.75h.
     * Down, move and up at one point set the progress to that fraction of the maximum: with a
     * maximum of 2000, 0.25 gives 500 and 0.5 gives 1000.
     */
    private void slide(VerticalSeekBar bar, float fraction) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() * (1 - fraction);
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void slidersSendTheirValueAndKeepTheirPosition() throws Exception {
        AppRun.prefs().edit().putString("trackMaxValue", "2000").commit();
        // Pausing and resuming lets the running activity pick up the new maximum before the
        // sliders are used.
        app.controller.pause().resume();
        app.tapMenu(R.id.action_HmiStart);
        slide(app.activity.findViewById(R.id.trackBar1), 0.25f);
        AppRun.waitFor(() -> "Track 1: 500".equals(lcdLine()));

        app.openRow(R.string.drawer_list_item_analog);
        VerticalSeekBar bar = app.activity.findViewById(R.id.trackBar4);
        assertEquals(2000, bar.getMax());
        slide(bar, 0.5f);
        AppRun.waitFor(() -> "Track 4: 1000".equals(lcdLine()));
        assertEquals("1000", app.activity.<TextView>findViewById(R.id.textTrack4Value).getText().toString());
        // The expected text is built with the same pattern and default locale, so 1000 of 2000
        // reads as 50.00 % whatever the decimal separator is.
        assertEquals(String.format("%1$.2f %%", 50.0f),
                app.activity.<TextView>findViewById(R.id.textTrack4Percent).getText().toString());

        app.openRow(R.string.drawer_list_item_basic);
        // Switching away and back must keep each slider's progress, not reset it to zero.
        assertEquals(500, app.activity.<VerticalSeekBar>findViewById(R.id.trackBar1).getProgress());
        app.openRow(R.string.drawer_list_item_analog);
        assertEquals(1000, app.activity.<VerticalSeekBar>findViewById(R.id.trackBar4).getProgress());
    }

    private String field(int id) {
        return app.activity.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void refreshFillsTheDeviceInfo() throws Exception {
        // Refresh before a session only raises the not-on toast.
        app.openRow(R.string.drawer_list_item_plcinfo);
        app.click(R.id.button_Refresh);
        assertEquals(app.activity.getString(R.string.label_HmiIsOff), toast());

        app.tapMenu(R.id.action_HmiStart);
        app.click(R.id.button_Refresh);
        // The name field filling in is the sign that the board's answer has arrived; the other
        // fields are then checked at once.
        AppRun.waitFor(() -> !field(R.id.textDeviceName).isEmpty());
        assertEquals("PN8081-STX8081-WIFI", field(R.id.textDeviceName));
        assertEquals("PN8081-2-A", field(R.id.textPartNumber));
        assertEquals("8081001", field(R.id.textSerialNumber));
        assertEquals("27/01/2019", field(R.id.textFwDate));
        assertEquals("PLC", field(R.id.textActualMode));
        assertEquals("No", field(R.id.textRtcFail));
        assertEquals("127.0.0.2", field(R.id.textIP));
        assertEquals("255.255.255.0", field(R.id.textNetmaskIP));
        assertEquals("02:00:00:00:80:81", field(R.id.textMAC));
        assertEquals("Stand-in Boards", field(R.id.textManufacturer));
        // The board has only just started, so days, hours and minutes are zero; the seconds are
        // left unchecked.
        assertTrue(field(R.id.textUptime).startsWith("0d, 0h, 0m, "));

        // Leaving before the board answers: the late answer finds no panel and is dropped.
        app.activity.findViewById(R.id.button_Refresh).performClick();
        app.controller.pause().stop().destroy();
        CountDownLatch read = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so once this latch counts down, any
        // work queued there earlier has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
        assertTrue(read.await(5, TimeUnit.SECONDS));
        // Runs the main looper so a result posted back is handled after the destroy; the test only
        // needs this not to throw.
        AppRun.idle();
    }

    @Test
    public void dateSetsTheBoardClockAndResetResetsIt() throws Exception {
        app.openRow(R.string.drawer_list_item_plcconfig);
        app.click(R.id.button_Date);
        assertEquals(app.activity.getString(R.string.label_HmiIsOff), toast());
        app.tapMenu(R.id.action_HmiStart);
        app.click(R.id.button_Date);
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.activity.getString(R.string.message_rtc_date_diag_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The board holds the phone's local time.
        long local = LocalDateTime.now().toEpochSecond(ZoneOffset.UTC);
        assertTrue(Math.abs(board.currentTime() - local) <= 2);

        app.click(R.id.button_Reset);
        AppRun.waitFor(() -> app.activity.getString(R.string.message_rtc_date_reseted).equals(toast()));
        AppRun.waitFor(() -> board.received.contains("Reset"));
    }
}
