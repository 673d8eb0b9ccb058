package com.welrebex.virtualhmi;

import com.welrebex.virtualhmi.Hmi.DisplayController;
import com.welrebex.virtualhmi.Hmi.RxThread;
import com.welrebex.virtualhmi.e.device.HmiConnector;

public class HmiContext {
    public MainActivity activity = null;
    private boolean sending = false;
    private boolean receiving = false;
    public DisplayController display = null;
    public HmiConnector connection = null;
    public RxThread rxThread = null;
    /**
     * -1 means not set, and getPollRate then reports 1.
     */
    private int pollRate = -1;

    public HmiContext() {
    }

    public void setPollRate(int pollRate) {
        this.pollRate = pollRate;
    }

    public void setSending(boolean s) {
        this.sending = s;
    }

    public boolean isSending() {
        return this.sending;
    }

    public void setReceiving(boolean s) { this.receiving = s; }

    public boolean isReceiving() {
        return this.receiving;
    }

    /**
     * Reads the current activity, connection and display fields, so they must be assigned before
     * this call.
     */
    public void createThread() {
        this.rxThread = new RxThread(activity, connection, display);
    }

    public void startThread() {
        if(rxThread != null) rxThread.start();
    }

    /**
     * Drops the reference after stopping. A Java thread cannot be started twice, so createThread
     * must run again before the next startThread.
     */
    public void stopThread() {
        if(rxThread != null) {
            rxThread.stopThread();
            rxThread = null;
        }
    }

    /**
     * Pausing and resuming do nothing when no thread exists.
     */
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

    public int getPollRate() {
        int archivedRate = 1;
        if(pollRate != -1) archivedRate = pollRate;

        return archivedRate;
    }
}
