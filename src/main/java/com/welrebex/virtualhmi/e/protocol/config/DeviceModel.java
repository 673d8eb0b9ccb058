/*
 * Names the device models by code 0 and 1, with INVALID_VALUE (0x78) for an unusable model.
 */
package com.welrebex.virtualhmi.e.protocol.config;

public enum DeviceModel {

    STX570(0),
    STX581(1),

    INVALID_VALUE(0x78);

    private final int code;

    DeviceModel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
