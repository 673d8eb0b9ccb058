/*
 * Runs the HMI receive loop on a background thread. Each pass waits briefly for a response, blocks
 * while paused, closes the connection and returns once interrupted, reports connection state
 * changes, and turns successful frames into display clears and text writes. Every display, toast
 * and action bar call is posted with runOnUiThread, because DisplayController reaches the LcdView.
 * pause and unpause share one lock with the loop, and stopThread ends it through the interrupt.
 */
package com.welrebex.virtualhmi.Hmi;

import android.widget.Toast;

import com.welrebex.virtualhmi.MainActivity;
import com.welrebex.virtualhmi.e.device.HmiConnector;
import com.welrebex.virtualhmi.e.protocol.netproto.ClearOption;
import com.welrebex.virtualhmi.e.protocol.netproto.NetHmiMessage;
import com.welrebex.virtualhmi.e.protocol.netproto.TextCommand;
import com.welrebex.virtualhmi.e.protocol.netproto.TransferResult;

public class RxThread extends Thread {
    private MainActivity activity = null;
    private DisplayController display = null;
    private HmiConnector connection = null;
    private boolean paused;
    private boolean stopped;
    private Object lock;

    public RxThread(MainActivity activity, HmiConnector connection, DisplayController display) {
        this.activity = activity;
        this.connection = connection;
        this.display = display;
        lock = new Object();
        paused = false;
        stopped = false;
    }

    private Boolean handleFrame(byte cmdCode, byte[] data) {
        StringBuilder text = new StringBuilder();
        Boolean commandFound = true;

        if(TextCommand.fromCode(cmdCode) == TextCommand.Clear) {
            clearScreen();
        }
        else if(TextCommand.fromCode(cmdCode) == TextCommand.String) {
            // Frames shorter than the three-byte header are ignored.
            if(data == null || data.length < 3)
                return commandFound;
            // Bytes are signed, so positions above 127 arrive negative and the buffer's range
            // checks drop them.
            byte column = data[0];
            byte line = data[1];
            ClearOption clearOption = ClearOption.fromCode(data[2]);
            switch(clearOption) {
                case ClrLine:
                    clearLine(line);
                    break;
                case ClrAll:
                    clearScreen();
                    break;
                default:
                    break;
            }
            // runOnUiThread queues the clear before this write, so the clear runs first and never
            // wipes the new text.
            forwardText(line, column, data, 3, data.length - 3);
        }

        return commandFound;
    }

    private void clearLine(final int line) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                display.clearLine(line);
            }
        });
    }

    private void forwardText(final int line, final int column, final byte[] data, final int offset, final int length) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                display.writeText(line, column, data, offset, length);
            }
        });
    }

    private void clearScreen() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                display.clear();
            }
        });
    }

    public void stopThread() {
        this.interrupt();
    }

    public void setActivity(MainActivity act) {this.activity = act; }

    public void showToast(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void pause() {
        synchronized (lock) {
            paused = true;
            lock.notifyAll();
        }
    }

    public void unpause() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    public void updateConnectionState() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.refreshActionBar();
            }
        });
    }

    @Override
    public void run() {
        // These two flags post refreshActionBar only once per change between connected and not
        // connected, not on every pass.
        boolean connStateUpdated = false;
        boolean connUnstableUpdated = false;

        while(!stopped) {
            //Wait for a new response packet with a timeout
            NetHmiMessage response = connection.client.connection.receiveResponse(connection.client.connection.port, 0.1f);
            synchronized (lock) {
                while (paused) {
                    try {
                        // wait releases the lock, and notifyAll from pause or unpause wakes it so
                        // the loop checks paused again.
                        lock.wait();
                    } catch (InterruptedException ex) {
                        // stopThread while paused: keep the interrupt so the check below ends the thread.
                        interrupt();
                        break;
                    }
                }
            }

            //If task interrupted
            if(interrupted()) {
                connection.client.connection.close();
                return;
            }

            if (!activity.ensureConnected()){
                if (!connUnstableUpdated) {
                    updateConnectionState();
                    connStateUpdated = false;
                    connUnstableUpdated = true;
                }
            } else if(!connStateUpdated) {
                updateConnectionState();
                connStateUpdated = true;
                connUnstableUpdated = false;
            }

            // A response received just before a pause is handled after resume. Only type 0 frames
            // are decoded. Timeouts pass silently, and every other error shows a toast.
            if(response.result == TransferResult.Success) {
                if (response.type == 0) {
                    this.handleFrame(response.commandCode, response.arguments);
                }
            } else if (response.result != TransferResult.ErrorTimeout){
                //Show an error toast
                showToast(String.format("Rx Error: %1$s", response.result.toString()));
            }
        }
    }
}
