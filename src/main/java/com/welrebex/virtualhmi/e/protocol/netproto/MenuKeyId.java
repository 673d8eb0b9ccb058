/*
 * Lists the menu key IDs M1–M9 with codes 1–9, which NetHmiClient.sendMenuKey sends as the
 * value-type byte.
 */
package com.welrebex.virtualhmi.e.protocol.netproto;

public enum MenuKeyId {

    M1(0x1),
    M2(0x2),
    M3(0x3),
    M4(0x4),
    M5(0x5),
    M6(0x6),
    M7(0x7),
    M8(0x8),
    M9(0x9);

    /**
     * When nothing matches, the first constant is returned, so an unknown code such as 0 becomes
     * M1.
     */
    public static MenuKeyId fromCode(int code) {
        MenuKeyId[] values = MenuKeyId.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].matches(code)) return values[i];
        }
        return values[0];
    }

    private final int code;

    MenuKeyId(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean matches(int value) {
        return this.code == value;
    }
}
