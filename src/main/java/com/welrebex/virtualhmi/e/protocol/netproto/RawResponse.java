/*
 * Carries one raw UDP datagram with its sender, or the TransferResult explaining why none was
 * received.
 */
package com.welrebex.virtualhmi.e.protocol.netproto;

public class RawResponse {

    public TransferResult result = TransferResult.Success;
    public String address = null;
    public int port = 0;
    public byte[] data = new byte[0];

    public RawResponse() {
    }
}
