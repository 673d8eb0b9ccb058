/*
 * Lists the device port choices, each holding the number that appears in its name.
 */
package com.welrebex.virtualhmi.e.device;

public enum DevicePort {
    STX8060(8060),
    STX8064(8064),
    STX8081(8081),
    STX8091(8091),
    STX8092(8092);
        
    private final int port;
   
    private DevicePort(int port) {
        this.port = port;
    }
}
