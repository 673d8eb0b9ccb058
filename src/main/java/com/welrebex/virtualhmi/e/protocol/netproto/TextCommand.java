/*
 * Lists the text operations by code: clear (0x00) and string (0x01). UnknownCommand (0x78) is the
 * result for any other code.
 */
package com.welrebex.virtualhmi.e.protocol.netproto;

public enum TextCommand {

    Clear(0x00),
    String(0x01),

    /**
     * Invalid operation
     */
    UnknownCommand(0x78);

    /**
     * This is a linear match on code, e.g. fromCode(1) gives String, and any other value such as 2
     * gives UnknownCommand.
     */
    public static TextCommand fromCode(int code) {
        TextCommand[] values = TextCommand.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].matches(code)) return values[i];
        }
        return UnknownCommand;
    }

    private final int code;

    /**
     * Create TextCommand object
     */
    TextCommand(int code) {
        this.code = code;
    }

    public boolean matches(int value) {
        return this.code == value;
    }
}
