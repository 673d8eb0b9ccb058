/*
 * Names the configuration-area entries by offset. Most offsets step by 4 from 0 up to 80, except
 * the jump from SerialNumber at 36 to ExPortDevices at 48, and INVALID_VALUE (0x78) marks an
 * unusable entry.
 */
package com.welrebex.virtualhmi.e.protocol.config;

public enum ConfigAddress {

    BoardConfig(0),
    BoardInfo(4),
    Password(8),
    IP(12),
    Netmask(16),
    MacAddr0(20),
    MacAddr1(24),
    MacAddr0Factory(28),
    MacAddr1Factory(32),
    SerialNumber(36),
    /**
     * The 12-byte step from SerialNumber at 36 to this offset is the only gap in the sequence.
     */
    ExPortDevices(48),
    RouterIP(52),
    RtcValidYear(56),
    DnsIP(60),
    /**
     * Size of script
     */
    ScriptSize(64),
    Submodel1(68),
    Submodel2(72),
    Submodel3(76),
    RtcUpdateConfig(80),
    INVALID_VALUE(0x78);

    private final int code;

    ConfigAddress(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
