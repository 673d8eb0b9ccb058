/*
 * Lists NetHMI command outcomes. Codes 0–4 are decoded from the device reply byte, while 0xC8 and
 * 0xC9 are set locally by sendCommandBytes when the transport fails or returns no output.
 */
package com.welrebex.virtualhmi.e.protocol.netproto;

public enum ResponseStatus {

    OK(0),
    ERROR_DISABLED(1),
    ERROR_INVALID_DATA_SIZE(2),
    ERROR_OVERRUN(3),
    ERROR_INV_PROTO(4),

    ERROR_CMD_FAIL(0xC8),
    ERROR_CMD_NO_OUTPUT(0xC9),

    ERROR_ENUM_OBJECT_NOT_FOUND(0xFF);

    /**
     * This is a linear match on code, and an unmatched value yields ERROR_ENUM_OBJECT_NOT_FOUND
     * (0xFF) rather than null.
     */
    public static ResponseStatus fromCode(int code) {
        ResponseStatus[] values = ResponseStatus.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].matches(code)) return values[i];
        }
        return ERROR_ENUM_OBJECT_NOT_FOUND;
    }

    private final int code;

    ResponseStatus(int code) {
        this.code = code;
    }

    public boolean matches(int value) {
        return this.code == value;
    }
}
