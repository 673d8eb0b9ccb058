package com.welrebex.virtualhmi.protocol.config;

/**
 * Operation status reported by the board. ErrorNoOpStatusRxed is set by the client itself when no
 * status was received.
 */
public enum ResultCode {
    OK(0x0000),

    // write results
    ErrorWrite(0x0001),
    ErrorUnknown(0x0002),
    ErrorAccessFail(0x0003),

    // UDP RX results
    ErrorNoOpStatusRxed(0x00C9),

    // sanity result
    INVALID_VALUE(0x00FF);

    private final int code;

    ResultCode(int code) {
        this.code = code;
    }

    // convert int argument to enum
    public static ResultCode fromCode(int code) {
        ResultCode[] values = ResultCode.values();
        for(int i=0; i<values.length; i++){
            if (values[i].matchesCode(code)){
                return values[i];
            }
        }

        // not found, return sanity value
        return INVALID_VALUE;
    }

    public boolean matchesCode(int code) {
        return this.code == code;
    }
}
