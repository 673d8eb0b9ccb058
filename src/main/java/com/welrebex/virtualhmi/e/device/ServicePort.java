/*
 * Maps each named service to its fixed port number, which getPort reads back.
 */
package com.welrebex.virtualhmi.e.device;

public enum ServicePort {
    CmdServer(4950),
    UdpStreamPackets(4952);
        
    private final int port;

    private ServicePort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }
}
