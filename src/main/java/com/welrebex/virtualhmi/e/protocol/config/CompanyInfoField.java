/*
 * Gives the byte offsets of the text fields in the company info block that BoardInfoReader
 * decodes. Each field ends where the next one starts.
 */
package com.welrebex.virtualhmi.e.protocol.config;

public enum CompanyInfoField {
    ManufacturerName(0x0000),
    ContactInfo(0x0020),
    CEO(0x0040),
    BoardPN(0x0054),

    // sanity check element
    INVALID_VALUE(0x0078);

    private final int offset;

    private CompanyInfoField(int i) {
        this.offset = i;
    }

    public int getOffset() {
        return this.offset;
    }
}
