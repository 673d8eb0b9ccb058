/*
 * Static helpers for byte and bit work: widening a byte without its sign, building 16- and 32-bit
 * values from high-first bytes, testing bit masks, and turning an eight-digit integer into a
 * day/month/year string.
 */
package com.welrebex.virtualhmi.e.device;

public class NumberUtils {
    public static int toUnsigned(byte value) { 
        return (value & 0xFF); 
    }
    
    public static int pack32(byte b3, byte b2, byte b1, byte b0) {
        // Masking after each shift stops a negative byte's sign bits from spilling into the other
        // positions; 0x12, 0x34, 0x56, 0x78 gives 0x12345678.
        return ((b3 << 24) & 0xff000000) | 
                     ((b2 << 16) & 0x00ff0000) | 
                     ((b1 << 8)  & 0x0000ff00) | 
                     ((b0 << 0)  & 0x000000ff);
    }
        
    public static long toLong(int value) {
        return value & ~0L;
    }
        
    public static short pack16(byte b1, byte b0) {
        return (short)((((b1 << 8) & 0xff00) | ((b0 << 0) & 0x00ff)) & 0xffff);
    }
        
    public static boolean hasFlag(int flags, int bit) {
        return (flags & bitMask(bit)) != 0;
    }

    public static int toIntFromBytes(byte high, byte low) {
        return pack32((byte)0, (byte)0, high, low);
    }
    
    public static int bitMask(int bitNumber) {
        return 1 << bitNumber;
    }
    
    public static String formatDate(int raw) {
        char[] chars = Integer.toString(raw).toCharArray();

        char[] day = new char[2];
        char[] month = new char[2];
        char[] year = new char[4];

        // Reads the decimal digits of raw as yyyymmdd, so 12345678 becomes 78/56/1234; fewer than
        // eight digits makes arraycopy throw.
        System.arraycopy(chars, 6, day, 0, 2);
        System.arraycopy(chars, 4, month, 0, 2);
        System.arraycopy(chars, 0, year, 0, 4);

        return String.format("%1$c%2$c/%3$c%4$c/%5$c%6$c%7$c%8$c", 
                day[0], day[1], month[0], month[1], year[0], year[1], year[2], year[3]);
    }
}
