/*
 * Gives the outcome of a socket receive or a packet parse: Success is 0 and each failure has a
 * distinct negative code.
 */
package com.welrebex.virtualhmi.e.protocol.netproto;

public enum TransferResult {

    Success(0),
    ErrorTimeout(-1),
    ErrorUnknown(-2),
    ErrorSocketException(-5),
    ErrorProto(-6),
    ErrorPacket(-7),
    ErrorNotNetHmiPacket(-8),
    ErrorSocketInit(-100),
    ErrorAddressIP(-101),
    ErrorSocketConfig(-102);

    private final int code;

    TransferResult(int code) {
        this.code = code;
    }
}
