/*
 * Gives the key-type byte that NetHmiClient writes at args[3]; it tells the receiver how to read
 * the value-type byte and the value.
 */
package com.welrebex.virtualhmi.e.protocol.netproto;

public enum KeyType {

    None(0x0),
    MenuKey(0x1),
    FunctionKey(0x2),
    ActionKey(0x3),
    NumericValue(0x4),
    AnalogControl(0x5);

    private final int code;

    KeyType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
