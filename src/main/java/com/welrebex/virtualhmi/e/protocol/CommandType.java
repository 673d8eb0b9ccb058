/*
 * Gives each board command a fixed numeric id. BoardInfoReader, ConfigService and SystemService
 * cast getCode() to a byte and put it in a request's id field. The codes jump from 0x0007 to
 * 0x0014, so getCode() must be used rather than ordinal().
 */
package com.welrebex.virtualhmi.e.protocol;

public enum CommandType {
    None(0x0000),
    Reset(0x0001),
    LoadScript(0x0002),
    BoardConfig(0x0003),
    GetBoardInfo(0x0004),
    Bootloader(0x0005),
    UdpRx(0x0006),
    NetHMI(0x0007),

    RelayCtrl(0x0014),
    PwmCtrl(0x0015),
    DinRead(0x0016),
    DinSetInformChanges(0x0017),
    Vout1Write(0x0018),
    VoutSineGen(0x0019),
    VinRead(0x001A),
    VinSamplerA(0x001B),
    VinSamplerB(0x001C),
    LcdCtrl(0x001D),
    LcdProgressBar(0x001E),
    Count1Ctrl(0x001F),
    Count1GetEventCnt(0x0020),
    Count1GetEventPeriod(0x0021),
    Count2Ctrl(0x0022),
    Count2GetEventCnt(0x0023),
    Count2GetEventPeriod(0x0024),
    VinFilterA(0x0025),
    VinFilterB(0x0026),
    VinSetRange(0x0027);


    /**
     * Every code here is below 0x100, so the byte cast in callers keeps the value intact.
     */
    private final int code;

    private CommandType(int i) {
        this.code = i;
    }

    public int getCode() {
        return this.code;
    }
}
