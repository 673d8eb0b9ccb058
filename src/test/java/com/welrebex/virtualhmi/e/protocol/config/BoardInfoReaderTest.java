/*
 * Checks how BoardInfoReader decodes the three GetBoardInfo blocks and how it formats durations
 * and times. The read helper starts a ScriptedPeer whose script answers each GetBoardInfo request
 * with the block picked by the request's first argument. That block is framed as op status 0, a
 * little-endian size and the block bytes. The test blocks place their fields at the offsets taken
 * from FirmwareInfoField, CompanyInfoField and ConfigAddress. pureReader has default settings and
 * serves only the formatting checks.
 */
package com.welrebex.virtualhmi.e.protocol.config;

import static com.welrebex.virtualhmi.e.transport.ScriptedPeer.args;
import static com.welrebex.virtualhmi.e.transport.ScriptedPeer.handshakeThen;
import static com.welrebex.virtualhmi.e.transport.ScriptedPeer.ok;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welrebex.virtualhmi.e.device.ConnectionSettings;
import com.welrebex.virtualhmi.e.transport.ResultCode;
import com.welrebex.virtualhmi.e.transport.ScriptedPeer;

import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import org.junit.Test;

public class BoardInfoReaderTest {

    /**
     * Four 0xFF bytes make a submodel slot read as empty; with all three slots empty, submodels is
     * null and displayName has no submodel part.
     */
    private static final byte[] EMPTY_SLOT = {-1, -1, -1, -1};
    private final BoardInfoReader pureReader = new BoardInfoReader(new ConnectionSettings());

    private static void put(byte[] block, int offset, byte... bytes) {
        System.arraycopy(bytes, 0, block, offset, bytes.length);
    }

    private static byte[] ascii(String s) { return s.getBytes(StandardCharsets.US_ASCII); }

    private static byte[] firmwareBlock() {
        byte[] b = new byte[0x57];
        put(b, FirmwareInfoField.FirmVer.getOffset(), (byte) 0x34, (byte) 0x12);
        int date = 20190127;
        // The date goes in least significant byte first, so 20190127 reads back unchanged as
        // firmwareDate.
        put(b, FirmwareInfoField.FirmDate.getOffset(),
                (byte) date, (byte) (date >> 8), (byte) (date >> 16), (byte) (date >> 24));
        put(b, FirmwareInfoField.BoardModel.getOffset(), ascii("STX"));
        // Bit 0 of StatusBits0 set is what the reader reports as rtcFail.
        put(b, FirmwareInfoField.StatusBits0.getOffset(), (byte) 0x01);
        return b;
    }

    private static byte[] companyBlock() {
        byte[] b = new byte[0x54 + 20];
        // PN-2-B is split at its dashes into prefix PN, revision 2 and suffix B.
        put(b, CompanyInfoField.BoardPN.getOffset(), ascii("PN-2-B"));
        return b;
    }

    private static byte[] nvBlock(byte[] slot1, byte[] slot2, byte[] slot3) {
        byte[] b = new byte[84];
        // The octets are stored least significant first: 0A 01 A8 C0 reads back as 192.168.1.10.
        put(b, ConfigAddress.IP.getCode(), (byte) 0x0A, (byte) 0x01, (byte) 0xA8, (byte) 0xC0);
        // MacAddr0 holds the first four MAC bytes and MacAddr1 the last two; the reader joins them
        // into one six-byte array.
        put(b, ConfigAddress.MacAddr0.getCode(), (byte) 0x00, (byte) 0x11, (byte) 0x22, (byte) 0x33);
        put(b, ConfigAddress.MacAddr1.getCode(), (byte) 0x44, (byte) 0x55);
        put(b, ConfigAddress.Submodel1.getCode(), slot1);
        put(b, ConfigAddress.Submodel2.getCode(), slot2);
        put(b, ConfigAddress.Submodel3.getCode(), slot3);
        return b;
    }

    /** Serves GetBoardInfo: output = opStatus 0, infoSize (LE), then the block args[0] asks for. */
    private static Status read(byte[]... blocks) throws Exception {
        try (ScriptedPeer peer = new ScriptedPeer(handshakeThen(req -> {
            // The first argument is the block index, counted in the order the blocks are passed to
            // read: 0 firmware, 1 company, 2 NV data.
            byte[] block = blocks[args(req)[0]];
            byte[] out = new byte[3 + block.length];
            // Byte 0 stays zero as op status success; bytes 1 and 2 carry the block length, low
            // byte first.
            out[1] = (byte) block.length;
            out[2] = (byte) (block.length >> 8);
            System.arraycopy(block, 0, out, 3, block.length);
            return ok(req, out);
        }))) {
            Status status = new Status();
            assertEquals(ResultCode.Success,
                    new BoardInfoReader(ScriptedPeer.settings(0.5, 1)).readBoardInfo(status).code);
            return status;
        }
    }

    @Test
    public void readBoardInfoDecodesTheBlocks() throws Exception {
        // Slot 2 is empty and slot 3 holds GPS, yet submodels is expected to be WIFI alone.
        Status s = read(firmwareBlock(), companyBlock(), nvBlock(ascii("WIFI"), EMPTY_SLOT, ascii("GPS ")));
        assertEquals(0x1234, s.firmwareVersion);
        assertEquals(20190127, s.firmwareDate);
        assertTrue(s.rtcFail);
        assertEquals("192.168.1.10", s.ip);
        assertArrayEquals(new byte[]{0x00, 0x11, 0x22, 0x33, 0x44, 0x55}, s.macAddr);
        assertEquals("WIFI", s.submodels);
        assertEquals("PN", s.pnPrefix);
        assertEquals("2", s.pnRevision);
        assertEquals("B", s.pnSuffix);
        // Part-number prefix, board model and submodels joined with dashes.
        assertEquals("PN-STX-WIFI", s.displayName);
    }

    @Test
    public void displayNameWithoutSubmodels() throws Exception {
        Status s = read(firmwareBlock(), companyBlock(), nvBlock(EMPTY_SLOT, EMPTY_SLOT, EMPTY_SLOT));
        assertNull(s.submodels);
        assertEquals("PN-STX", s.displayName);
    }

    @Test
    public void formatDuration() {
        // 91061 - 1000 = 90061 seconds = 86400 + 3600 + 60 + 1, one of each unit.
        assertEquals("1d, 1h, 1m, 1s", pureReader.formatDuration(1000, 1000 + 90061));
    }

    @Test
    public void formatDateTimeIsUtc() {
        TimeZone saved = TimeZone.getDefault();
        // A default zone other than UTC proves the output ignores the JVM zone: 1548590461 must
        // still show as 12:01:01 UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            assertEquals("27/01/2019 12:01:01", pureReader.formatDateTime(1548590461L));
        } finally {
            // Restoring the zone keeps later tests in the same JVM unaffected.
            TimeZone.setDefault(saved);
        }
    }
}
