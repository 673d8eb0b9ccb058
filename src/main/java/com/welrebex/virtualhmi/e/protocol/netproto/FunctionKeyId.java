/*
 * Lists the function key IDs F1–F9 with codes 1–9. NetHmiClient.sendFunctionKey sends the chosen
 * code as the value-type byte.
 */
package com.welrebex.virtualhmi.e.protocol.netproto;

public enum FunctionKeyId {

    F1(0x1),
    F2(0x2),
    F3(0x3),
    F4(0x4),
    F5(0x5),
    F6(0x6),
    F7(0x7),
    F8(0x8),
    F9(0x9);

    /**
     * When nothing matches, the first constant is returned, so codes such as 0 or 10 come back as
     * F1 instead of null.
     */
    public static FunctionKeyId fromCode(int code) {
        FunctionKeyId[] values = FunctionKeyId.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].matches(code)) return values[i];
        }
        return values[0];
    }

    private final int code;

    /**
     * @param code key-ID
     */
    FunctionKeyId(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean matches(int value) {
        return this.code == value;
    }

}
