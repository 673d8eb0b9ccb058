/*
 * Sends one GetOutput request with id 0x14 through the connection built by ScriptedPeer.settings
 * and checks the code that sendAndReceive returns for scripted replies. The peer answers the id 0
 * handshake itself, so the scripts only see GetOutput requests, and count shows how often one was
 * sent. The cases are: a reply with another id, a wrong protocol byte, replies too short for the
 * header or for their declared output, each reply and command status, and silence.
 */
package com.welrebex.virtualhmi.e.transport;

import static com.welrebex.virtualhmi.e.transport.ScriptedPeer.handshakeThen;
import static com.welrebex.virtualhmi.e.transport.ScriptedPeer.ok;
import static com.welrebex.virtualhmi.e.transport.ScriptedPeer.reply;
import static org.junit.Assert.assertEquals;

import com.welrebex.virtualhmi.e.device.ConnectionSettings;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.junit.Test;

public class UdpClientTest {

    private static final int ID = 0x14;

    private static ResultCode exchange(Function<byte[], byte[]> real, double timeout, int attempts)
            throws Exception {
        try (ScriptedPeer peer = new ScriptedPeer(handshakeThen(real))) {
            return exchange(peer, timeout, attempts);
        }
    }

    private static ResultCode exchange(ScriptedPeer peer, double timeout, int attempts) {
        ConnectionSettings settings = ScriptedPeer.settings(timeout, attempts);
        Request request = new Request();
        request.type = (byte) Command.GetOutput.getCode();
        request.id = ID;
        // The Response starts empty; only the returned code is checked here.
        return settings.connection.sendAndReceive(request, new Response());
    }

    @Test
    public void replyWithOtherIdIsRetried() throws Exception {
        AtomicInteger answered = new AtomicInteger();
        try (ScriptedPeer peer = new ScriptedPeer(handshakeThen(req ->
                answered.getAndIncrement() == 0 ? reply(0, 0, 2, ID + 1) : ok(req)))) {
            assertEquals(ResultCode.Success, exchange(peer, 0.5, 3));
            assertEquals(2, peer.count(Command.GetOutput.getCode(), ID));
        }
    }

    @Test
    public void wrongProtocolStopsWithoutRetry() throws Exception {
        // Protocol 1 instead of 2 ends the exchange at once: three attempts are allowed but only
        // one request is sent.
        try (ScriptedPeer peer = new ScriptedPeer(handshakeThen(req -> reply(0, 0, 1, ID)))) {
            assertEquals(ResultCode.ErrorRtnProtocolVersion, exchange(peer, 0.5, 3));
            assertEquals(1, peer.count(Command.GetOutput.getCode(), ID));
        }
    }

    @Test
    public void shortHeaderIsIncomplete() throws Exception {
        // Five bytes, one short of the six-byte reply header that ok and reply build.
        assertEquals(ResultCode.ErrorIncompleteHeaders,
                exchange(req -> new byte[]{0, 0, 2, 0, 0}, 0.5, 1));
    }

    @Test
    public void outputSizeMustMatchTheBytes() throws Exception {
        byte[] rsp = reply(0, 0, 2, ID, (byte) 1, (byte) 2);
        // The header now claims 3 output bytes while only 2 follow.
        rsp[3] = 3;
        assertEquals(ResultCode.ErrorIncompleteOutput, exchange(req -> rsp, 0.5, 1));
    }

    @Test
    public void replyStatusMapsToResultCode() throws Exception {
        // Each row holds the reply status, the command status and the expected code. The command
        // status matters only under status 3, where 0 gives ErrorCmdRtnStat. Status 0 succeeds
        // even with command status 1, and the unknown status 0x77 also gives ErrorCmdRtnStat.
        Object[][] table = {
                {0, 1, ResultCode.Success},
                {1, 0, ResultCode.ErrorPasswordIncorrect},
                {2, 0, ResultCode.ErrorTypeNotExist},
                {4, 0, ResultCode.ErrorProtocolVerUnsupported},
                {5, 0, ResultCode.ErrorIncompleteArgs},
                {3, 1, ResultCode.ErrorCmdUnknown},
                {3, 2, ResultCode.ErrorCmdReturnError},
                {3, 3, ResultCode.ErrorCmdUnsopportedInPLC},
                {3, 4, ResultCode.ErrorCmdUnsopportedInBootloader},
                {3, 0, ResultCode.ErrorCmdRtnStat},
                {0x77, 0, ResultCode.ErrorCmdRtnStat},
        };
        // The peer thread reads the row while the test thread sets it; each exchange completes
        // before the next row is set.
        AtomicReference<Object[]> row = new AtomicReference<>();
        try (ScriptedPeer peer = new ScriptedPeer(handshakeThen(req ->
                reply((Integer) row.get()[0], (Integer) row.get()[1], 2, ID)))) {
            for (Object[] r : table) {
                row.set(r);
                assertEquals("status " + r[0] + "/" + r[1], r[2], exchange(peer, 0.5, 1));
            }
        }
    }

    @Test
    public void silenceTimesOut() throws Exception {
        // A null answer sends nothing, so the single 0.2 second attempt ends in ErrorTimeout.
        assertEquals(ResultCode.ErrorTimeout, exchange(req -> null, 0.2, 1));
    }
}
