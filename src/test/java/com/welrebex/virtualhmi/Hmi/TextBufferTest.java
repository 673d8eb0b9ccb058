/*
 * Checks TextBuffer's write and clear rules on their own: text cut at the last column, spaces for
 * skipped cells, nothing written for an offset outside the array, and clearing of a single line.
 */
package com.welrebex.virtualhmi.Hmi;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class TextBufferTest {

    private final TextBuffer buffer = new TextBuffer();

    private void write(int row, int column, String text) {
        byte[] b = text.getBytes(StandardCharsets.US_ASCII);
        buffer.write(row, column, b, 0, b.length);
    }

    private static String spaces(int n) {
        return new String(new char[n]).replace('\0', ' ');
    }

    @Test
    public void writePastTheLastColumnIsCut() {
        // From column 195 only four of the ten letters fit, so a row holds at most 199 characters.
        write(0, 195, "ABCDEFGHIJ");
        assertEquals(spaces(195) + "ABCD", buffer.getLine(0));
    }

    @Test
    public void emptyCellsBeforeTheColumnBecomeSpaces() {
        write(0, 0, "AB");
        write(0, 5, "X");
        assertEquals("AB   X", buffer.getLine(0));
    }

    @Test
    public void offsetOutsideTheArrayWritesNothing() {
        // Offset 3 lies past the two-byte array, so nothing is written and the line stays empty.
        buffer.write(0, 0, new byte[]{'A', 'B'}, 3, 1);
        assertEquals("", buffer.getLine(0));
    }

    @Test
    public void clearLineClearsOnlyThatLine() {
        write(0, 0, "keep");
        write(1, 0, "drop");
        buffer.clearLine(1);
        assertEquals("keep", buffer.getLine(0));
        assertEquals("", buffer.getLine(1));
    }
}
