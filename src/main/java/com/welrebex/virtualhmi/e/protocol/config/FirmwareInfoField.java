/*
 * Gives the byte offsets of the firmware info block's fields. FirmName is read as 32 bytes (0x06
 * to 0x25) and BoardModel as 36 bytes (0x27 to 0x4A), so each ends right at the next offset.
 */
package com.welrebex.virtualhmi.e.protocol.config;

public enum FirmwareInfoField {
    FirmVer(0x0000),
    FirmDate(0x0002),
    FirmName(0x0006),
    FirmBranch(0x0026),
    BoardModel(0x0027),
    PowerUpTime(0x004B),
    CurrentTime(0x004F),
    FirmwareMinSCP(0x0053),
    BoardMode(0x0055),
    StatusBits0(0x0056),

    // sanity check element
    INVALID_VALUE(0x0078);

    private final int offset;

    private FirmwareInfoField(int i) {
        this.offset = i;
    }

    public int getOffset() {
        return this.offset;
    }
}
