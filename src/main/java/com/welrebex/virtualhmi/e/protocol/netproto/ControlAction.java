/*
 * Lists the action push-button codes 0x01–0x0C. NetHmiClient.sendAction places one of these codes
 * in the value-type byte of a command.
 */
package com.welrebex.virtualhmi.e.protocol.netproto;

public enum ControlAction {

    On(0x01),
    Off(0x02),
    Start(0x03),
    Stop(0x04),
    Reload(0x05),
    Alarm(0x06),
    Yes(0x07),
    No(0x08),
    Up(0x09),
    Down(0x0A),
    Right(0x0B),
    Left(0x0C);

    /**
     * When nothing matches, the first constant is returned, so unknown codes such as 0 or 0x0D
     * come back as On rather than null.
     */
    public static ControlAction fromCode(int code) {
        ControlAction[] values = ControlAction.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].matches(code)) return values[i];
        }
        return values[0];
    }

    private final int code;

    ControlAction(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean matches(int value) {
        return this.code == value;
    }
}
