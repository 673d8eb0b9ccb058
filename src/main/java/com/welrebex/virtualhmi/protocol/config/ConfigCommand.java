/*
 * Lists the sub-command codes for a BoardConfig request. ConfigService.sendBoardConfig casts
 * getCode() to a byte and places it as the first argument, so every code must fit in one byte. The
 * valid codes run consecutively from 0x00 to 0x10.
 */
package com.welrebex.virtualhmi.protocol.config;

public enum ConfigCommand {
    SetMacFactory(0x0000),
    SetMac(0x0001),
    SetIP(0x0002),
    SetNetmask(0x0003),
    SetPassword(0x0004),
    SetSerialNumber(0x0005),
    SetUdpStreamHostIp(0x0006),
    SetRtcTime(0x0007),
    LcdEnable(0x0008),
    LcdWellcome(0x0009),
    SetHwVersion(0x000A),
    SetFAK(0x000B),
    SetExPortDevices(0x000C),
    SetRouterIP(0x000D),
    SetDnsIP(0x000E),
    SetBoardMode(0x000F),
    FeedWatchdog(0x0010),

    // sanity check element
    INVALID_VALUE(0x0078);

    private final int code;

    ConfigCommand(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
