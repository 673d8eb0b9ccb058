/*
 * Checks ConfigService.setRtcTime against a ScriptedPeer. An hour of 24 is refused with
 * ErrorWrongArguments and nothing reaches the peer. A valid time is sent as id 3 with its fields
 * packed, and the board's output byte 1 comes back as level ErrorWrite with code ErrorUnknown.
 */
package com.welrebex.virtualhmi.protocol.config;

import static com.welrebex.virtualhmi.e.transport.ScriptedPeer.args;
import static com.welrebex.virtualhmi.e.transport.ScriptedPeer.handshakeThen;
import static com.welrebex.virtualhmi.e.transport.ScriptedPeer.ok;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrebex.virtualhmi.e.device.ResultStatus;
import com.welrebex.virtualhmi.e.transport.ScriptedPeer;

import org.junit.Test;

public class ConfigServiceTest {

    @Test
    public void setRtcTimeRejectsOutOfRangeWithoutSending() throws Exception {
        try (ScriptedPeer peer = new ScriptedPeer(handshakeThen(req -> ok(req, (byte) 0)))) {
            ResultStatus status = new ConfigService(ScriptedPeer.settings(0.5, 1)).setRtcTime(24, 0, 0, 1, 1, 2000);
            assertEquals(com.welrebex.virtualhmi.e.transport.ResultCode.ErrorWrongArguments, status.code);
            peer.flush();
            assertTrue(peer.received().isEmpty());
        }
    }

    @Test
    public void setRtcTimeSendsPackedFieldsAndReadsBoardStatus() throws Exception {
        try (ScriptedPeer peer = new ScriptedPeer(handshakeThen(req -> ok(req, (byte) 1)))) {
            ResultStatus status = new ConfigService(ScriptedPeer.settings(0.5, 1)).setRtcTime(14, 30, 5, 9, 3, 2000);
            // Unqualified ResultCode is this package's config result, read from the output byte;
            // the transport ResultCode is a separate class.
            assertEquals(ResultCode.ErrorWrite, status.level);
            assertEquals(com.welrebex.virtualhmi.e.transport.ResultCode.ErrorUnknown, status.code);
            // Entry 0 is the handshake. In the arguments, 2000 = 0x07D0 appears as D0 07, and the
            // byte after the hour is zero.
            byte[] req = peer.received().get(1);
            assertEquals(3, ScriptedPeer.id(req));
            // SetRtcTime, then second|minute|hour and year(16)|month|day, least significant first
            assertArrayEquals(new byte[]{7, 5, 30, 14, 0, (byte) 0xD0, 0x07, 3, 9}, args(req));
        }
    }
}
