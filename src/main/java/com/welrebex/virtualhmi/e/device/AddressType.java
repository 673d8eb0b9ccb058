/*
 * Lists the kinds of host address, each tagged with a fixed integer code.
 */
package com.welrebex.virtualhmi.e.device;

public enum AddressType {
    IP(0),
    Hostname(1),
    Unknown(2);
    
    private final int code;
    
    private AddressType(int code) {
        this.code = code;
    }
}
