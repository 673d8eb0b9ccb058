/*
 * Holds state shared across the app: the activity, display controller, connector, receive thread,
 * sending and connected flags, and a panel number. The thread methods check for null, so they do
 * nothing before createThread or after stopThread.
 */
package com.welrebex.virtualhmi;

import com.welrebex.virtualhmi.Hmi.DisplayController;
import com.welrebex.virtualhmi.Hmi.RxThread;
import com.welrebex.virtualhmi.e.device.HmiConnector;

public class HmiContext {
    public MainActivity activity = null;
    private boolean sending = false;
    private boolean connected = false;
    public DisplayController display = null;
    public HmiConnector connection = null;
    public RxThread rxThread = null;
    /**
     * -1 means not set, and getPanel then reports 1.
     */
    private int panel = -1;

    public HmiContext() {
    }

    public void setPanel(int panel) {
        this.panel = panel;
    }

    public void setSending(boolean s) {
        this.sending = s;
    }

    public boolean isSending() {
        return this.sending;
    }

    public void setConnected(boolean s) { this.connected = s; }

    public boolean isConnected() {
        return this.connected;
    }

    /**
     * The activity, connection and display are captured at this call, so they must be set before
     * it.
     */
    public void createThread() {
        this.rxThread = new RxThread(activity, connection, display);
    }

    public void startThread() {
        if(rxThread != null) rxThread.start();
    }

    public void stopThread() {
        if(rxThread != null) {
            rxThread.stopThread();
            // The reference is dropped after interrupting. Later pause and resume calls do
            // nothing, and a new thread needs createThread again.
            rxThread = null;
        }
    }

    public void pauseThread() {
        if(rxThread != null) {
            rxThread.pause();
        }
    }

    public void resumeThread() {
        if(rxThread != null) {
            rxThread.unpause();
        }
    }

    /**
     * With the panel unset (-1) this returns 1. After setPanel(3) it returns 3.
     */
    public int getPanel() {
        int storedPanel = 1;
        if(panel != -1) storedPanel = panel;

        return storedPanel;
    }
}
