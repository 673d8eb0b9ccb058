/*
 * Holds a parsed NetHMI datagram: the transfer result, the sender's address and port, and the
 * type, command code and argument bytes that NetHmiClient.receiveResponse fills after validation.
 */
package com.welrebex.virtualhmi.e.protocol.netproto;

public class NetHmiMessage {

    public TransferResult result = TransferResult.Success;
    public String address = null;
    public int port = 0;
    public byte type = 0x00;
    public byte commandCode = 0x00;
    public byte[] arguments = new byte[0];

    public NetHmiMessage() {
    }

    public NetHmiMessage(RawResponse packet) {
        this.result = packet.result;
        // Formatting with %s turns a null address from a failed receive into the text "null"
        // rather than a null reference.
        this.address = String.format("%1$s", packet.address);
        this.port = packet.port;
    }
}
