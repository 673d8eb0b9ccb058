/*
 * Holds the real-time-clock status codes: only RtcFail (0) and the invalid marker 0x78.
 */
package com.welrebex.virtualhmi.e.protocol.config;

public enum RtcStatus {

    /**
     * RTC is corrupted
     */
    RtcFail(0),

    INVALID_VALUE(0x78);

    private final int code;

    RtcStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
