/*
 * Selects one of three information blocks by code 0–2; INVALID_VALUE (0x78) marks an unusable
 * selection.
 */
package com.welrebex.virtualhmi.e.protocol.config;

public enum InfoBlock {

    /**
     * Firmware
     */
    FirmwareInfo(0),
    /**
     * Company information
     */
    CompanyInfo(1),
    /**
     * NV-data
     */
    NvData(2),

    /**
     * 0x78 is the same invalid marker used by the other config enums.
     */
    INVALID_VALUE(0x78);

    private final int code;

    InfoBlock(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
