/*
 * Lists value-type codes; only Integer32 (0x01) exists, and sendNumericValue uses it.
 */
package com.welrebex.virtualhmi.e.protocol.netproto;

public enum ValueType {

    Integer32(0x01);

    private final int code;

    ValueType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
