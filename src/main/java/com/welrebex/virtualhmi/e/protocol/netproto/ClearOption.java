/*
 * Lists the screen clear options: none, one line or everything. Code 0x78 stands for an option
 * that could not be recognised.
 */
package com.welrebex.virtualhmi.e.protocol.netproto;

public enum ClearOption {

    None(0x00),
    ClrLine(0x01),
    ClrAll(0x02),

    /**
     * Invalid option
     */
    UnknownOption(0x78);

    /**
     * Linear match on code; an unknown value such as 0x05 yields UnknownOption rather than null.
     */
    public static ClearOption fromCode(int code) {
        ClearOption[] values = ClearOption.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].matches(code)) return values[i];
        }
        return UnknownOption;
    }

    private final int code;

    ClearOption(int code) {
        this.code = code;
    }

    public boolean matches(int value) {
        return this.code == value;
    }
}
