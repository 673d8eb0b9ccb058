/*
 * Names operation status entries by code; Info is 3, so code 2 has no entry here.
 */
package com.welrebex.virtualhmi.e.protocol.config;

public enum OpStatus {

    OpStat(0),
    InfoSize(1),
    Info(3),

    INVALID_VALUE(0x78);

    private final int code;

    OpStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
