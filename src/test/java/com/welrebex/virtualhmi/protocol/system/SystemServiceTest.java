/*
 * Checks that SystemService.reset pings the board first and sends the quiet reset request (type
 * 0xFA, id 1) only after the ping succeeds.
 */
package com.welrebex.virtualhmi.protocol.system;

import static com.welrebex.virtualhmi.e.transport.ScriptedPeer.ok;
import static com.welrebex.virtualhmi.e.transport.ScriptedPeer.reply;
import static org.junit.Assert.assertEquals;

import com.welrebex.virtualhmi.e.transport.ResultCode;
import com.welrebex.virtualhmi.e.transport.ScriptedPeer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SystemServiceTest {

    private static final int QUIET = 0xFA;
    private static final int RESET = 1;

    @Test
    public void resetIsNotSentWhenPingFails() throws Exception {
        AtomicInteger seen = new AtomicInteger();
        // The handshake is answered well, the ping (also id None) with ErrorPWI.
        try (ScriptedPeer peer = new ScriptedPeer(req ->
                seen.getAndIncrement() == 0 ? ok(req) : reply(1, 0, 2, 0))) {
            assertEquals(ResultCode.ErrorPasswordIncorrect, new SystemService(ScriptedPeer.settings(0.5, 1)).reset().code);
            peer.flush();
            // flush ensures a reset sent late would already be recorded before the count is taken.
            assertEquals(0, peer.count(QUIET, RESET));
        }
    }

    @Test
    public void resetIsSentQuietlyAfterPing() throws Exception {
        // Quiet requests get no answer, yet reset is expected to return Success; the handshake and
        // the ping are answered well.
        try (ScriptedPeer peer = new ScriptedPeer(req -> ScriptedPeer.type(req) == QUIET ? null : ok(req))) {
            assertEquals(ResultCode.Success, new SystemService(ScriptedPeer.settings(0.5, 1)).reset().code);
            peer.flush();
            assertEquals(1, peer.count(QUIET, RESET));
        }
    }
}
