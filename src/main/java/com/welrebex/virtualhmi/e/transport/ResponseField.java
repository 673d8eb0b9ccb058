/*
 * Byte offsets of the reply header; OUTPUT is where the variable-length output begins, right after
 * the six header bytes.
 */
package com.welrebex.virtualhmi.e.transport;

public enum ResponseField {
	STAT0(0),
	STAT1(1),
	PROTO(2),
	OUTSIZE0(3),
	OUTSIZE1(4),
	ID(5),
	OUTPUT(6);
	
	private final int offset;
	private ResponseField(int offset) {
		this.offset = offset;
	}
	
	public int getOffset() { return offset; }
}
