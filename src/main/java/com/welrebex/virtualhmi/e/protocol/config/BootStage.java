package com.welrebex.virtualhmi.e.protocol.config;

public enum BootStage {

    /**
     * Bootloader start
     */
    BootloaderStart(0),
    /**
     * LCD enabled
     */
    LcdEnabled(1),
    /**
     * Welcome message LCD
     */
    LcdWellcome(2),
    /**
     * Board mode
     */
    BoardMode(3),

    /**
     * Sentinel code 0x78 marks an invalid stage and must stay apart from every real stage code.
     */
    INVALID_VALUE(0x78);

    private final int code;

    BootStage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
