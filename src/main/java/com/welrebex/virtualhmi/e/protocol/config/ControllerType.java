/*
 * Maps controller type codes 0–2 to named types, with INVALID_VALUE (0x78) as the result for codes
 * that match nothing.
 */
package com.welrebex.virtualhmi.e.protocol.config;

public enum ControllerType {

    Undefined(0),
    DAQ(1),
    PLC(2),

    /**
     * Invalid property
     */
    INVALID_VALUE(0x78);

    /**
     * Scans the constants in declaration order and returns the first whose code equals the
     * argument. Any other value, e.g. 5, returns INVALID_VALUE, and so does 0x78 itself.
     */
    public static ControllerType fromCode(int code) {
        ControllerType[] values = ControllerType.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].matches(code)) return values[i];
        }
        return ControllerType.INVALID_VALUE;
    }

    private final int code;

    /**
     * Create ControllerType object
     *
     * @param code device type code
     */
    ControllerType(int code) {
        this.code = code;
    }

    public boolean matches(int value) {
        return this.code == value;
    }
}
