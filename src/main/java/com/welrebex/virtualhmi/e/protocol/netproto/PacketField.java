/*
 * Gives the byte offsets of the NetHMI datagram header fields. The arguments start at offset 6,
 * which equals the header size.
 */
package com.welrebex.virtualhmi.e.protocol.netproto;

public enum PacketField {

    PacketID1(0),
    PacketID0(1),
    Proto(2),
    Type(3),
    CommandCode(4),
    ArgumentSize(5),
    Arguments(6);

    private final int code;

    PacketField(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
