/*
 * Exercises NetHmiClient on raw UDP datagrams for receiving and against a ScriptedPeer for
 * sending. receiveAll makes a first receiveResponse call on an unused port that must time out, so
 * the client is bound before the frames are sent. It then reads one result per frame. The sending
 * checks cover the 26-byte payload limit: a longer payload is refused before anything reaches the
 * peer, and an accepted one is framed at the start of the request's arguments.
 */
package com.welrebex.virtualhmi.e.protocol.netproto;

import static com.welrebex.virtualhmi.e.transport.ScriptedPeer.args;
import static com.welrebex.virtualhmi.e.transport.ScriptedPeer.handshakeThen;
import static com.welrebex.virtualhmi.e.transport.ScriptedPeer.ok;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrebex.virtualhmi.e.device.ConnectionSettings;
import com.welrebex.virtualhmi.e.device.ResultStatus;
import com.welrebex.virtualhmi.e.transport.ResultCode;
import com.welrebex.virtualhmi.e.transport.ScriptedPeer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class NetHmiClientTest {

    private final NetHmiClient client = new NetHmiClient(new ConnectionSettings());

    @After
    public void closeClient() {
        // Releases whatever the client opened in the test, including the port receiveAll bound.
        client.close();
    }

    /** Binds the client to a free port, sends the frames there, and receives one message each. */
    private NetHmiMessage[] receiveAll(byte[]... frames) throws Exception {
        int port;
        // Port 0 lets the system choose a free port; the probe is closed at once so the client can
        // take that port.
        try (DatagramSocket probe = new DatagramSocket(0)) {
            port = probe.getLocalPort();
        }
        // Nothing has been sent yet, so this call must time out; the frames go out only after the
        // client is listening, so none are lost.
        assertEquals(TransferResult.ErrorTimeout, client.receiveResponse(port, 0.1).result);
        try (DatagramSocket sender = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            for (byte[] f : frames) {
                sender.send(new DatagramPacket(f, f.length, InetAddress.getLoopbackAddress(), port));
            }
        }
        NetHmiMessage[] messages = new NetHmiMessage[frames.length];
        for (int i = 0; i < frames.length; i++) {
            messages[i] = client.receiveResponse(port, 0.1);
        }
        return messages;
    }

    private static byte[] frame(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) bytes[i];
        return b;
    }

    @Test
    public void receiveChecksFraming() throws Exception {
        // Frame 1 has 5A as its second start byte, which makes it no NetHMI packet at all. Frame
        // 2, six bytes declaring no arguments, and frame 3, which declares three argument bytes
        // but carries two, are bad packets. Frame 4 carries one byte beyond its two arguments and
        // is still accepted.
        NetHmiMessage[] m = receiveAll(
                frame(0xA5, 0x5A, 2, 1, 2, 0, 9),
                frame(0xA5, 0xA5, 2, 1, 2, 0),
                frame(0xA5, 0xA5, 2, 1, 2, 3, 9, 9),
                frame(0xA5, 0xA5, 2, 0x10, 0x21, 2, 'h', 'i', 0x55));
        assertEquals(TransferResult.ErrorNotNetHmiPacket, m[0].result);
        assertEquals(TransferResult.ErrorPacket, m[1].result);
        assertEquals(TransferResult.ErrorPacket, m[2].result);
        assertEquals(TransferResult.Success, m[3].result);
        // Byte 3 gives the type and byte 4 the command code, and the arguments are only the two
        // declared bytes.
        assertEquals(0x10, m[3].type);
        assertEquals(0x21, m[3].commandCode);
        assertArrayEquals(new byte[]{'h', 'i'}, m[3].arguments);
    }

    @Test
    public void payloadOverMaxDataSizeIsNotSent() throws Exception {
        try (ScriptedPeer peer = new ScriptedPeer(handshakeThen(req -> ok(req, (byte) 0)))) {
            NetHmiClient sender = new NetHmiClient(ScriptedPeer.settings(0.5, 1));
            // 27 bytes is one over the 26 allowed, and the client reports ERROR_INVALID_DATA_SIZE
            // itself.
            ResultStatus status = sender.sendCommandBytes((byte) 1, (byte) 0, (byte) 2, (byte) 3, new byte[27]);
            assertEquals(ResponseStatus.ERROR_INVALID_DATA_SIZE, status.state);
            // flush returns once every datagram sent so far is recorded, so an empty list shows
            // nothing was sent, not even the handshake.
            peer.flush();
            assertTrue(peer.received().isEmpty());
        }
    }

    @Test
    public void payloadOfMaxDataSizeIsFramedAndSent() throws Exception {
        try (ScriptedPeer peer = new ScriptedPeer(handshakeThen(req -> ok(req, (byte) 0)))) {
            NetHmiClient sender = new NetHmiClient(ScriptedPeer.settings(0.5, 1));
            byte[] payload = new byte[26];
            payload[25] = 0x7E;
            ResultStatus status = sender.sendCommandBytes((byte) 1, (byte) 0, (byte) 2, (byte) 3, payload);
            assertEquals(ResultCode.Success, status.code);
            assertEquals(ResponseStatus.OK, status.state);
            // Entry 0 is the handshake; entry 1 is the NetHMI request.
            byte[] args = args(peer.received().get(1));
            // The first byte counts the whole frame: 1 length byte + 4 id bytes + 26 payload bytes
            // = 31. The payload's last byte therefore lands at 5 + 25 = 30.
            assertArrayEquals(new byte[]{31, 1, 0, 2, 3}, Arrays.copyOf(args, 5));
            assertEquals(0x7E, args[30]);
        }
    }
}
