/*
 * Holds the NetHMI packet ID 0xA5A5 and the 6-byte header size that receiveResponse checks each
 * datagram against.
 */
package com.welrebex.virtualhmi.e.protocol.netproto;

public enum PacketConstant {

    NetHmiIdPacket(0xA5A5),
    ProtoHeaderSize(6);

    private final int code;

    PacketConstant(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
