/*
 * Checks the NumberUtils helpers: a yyyymmdd integer is formatted as day/month/year, bytes are
 * packed most significant first, two bytes give a signed short through pack16 but an unsigned int
 * through toIntFromBytes, and hasFlag tests the bit at the given index.
 */
package com.welrebex.virtualhmi.e.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NumberUtilsTest {

    @Test
    public void formatDateReadsYyyyMmDd() {
        assertEquals("27/01/2019", NumberUtils.formatDate(20190127));
    }

    @Test
    public void pack32KeepsEachByteInPlace() {
        assertEquals(0x12B4D6F8, NumberUtils.pack32((byte) 0x12, (byte) 0xB4, (byte) 0xD6, (byte) 0xF8));
    }

    @Test
    public void pack16IsSignedButToIntFromBytesIsNot() {
        // FF FF read as a signed 16-bit value is -1, while the same bytes through toIntFromBytes
        // give 65535.
        assertEquals(-1, NumberUtils.pack16((byte) 0xFF, (byte) 0xFF));
        assertEquals((short) 0x8001, NumberUtils.pack16((byte) 0x80, (byte) 0x01));
        assertEquals(65535, NumberUtils.toIntFromBytes((byte) 0xFF, (byte) 0xFF));
        assertEquals(0x8001, NumberUtils.toIntFromBytes((byte) 0x80, (byte) 0x01));
    }

    @Test
    public void hasFlagTestsOneBit() {
        // 0b0101 has bits 0 and 2 set, so index 2 is true and index 1 false.
        assertTrue(NumberUtils.hasFlag(0b0101, 2));
        assertFalse(NumberUtils.hasFlag(0b0101, 1));
    }
}
