package com.welrebex.virtualhmi.e.transport;

/* Byte offsets of the request header fields. */
public enum RequestField {
	PASS0(0),
	PASS1(1),
	PASS2(2),
	PASS3(3),
	PROTO(4),
	TYPE(5),
	/**
	 * Argument size takes two bytes, with the low byte at offset 6.
	 */
	ARGSIZE0(6),
	ARGSIZE1(7),
	ID(8),
	ARGS(9);
	
	private final int offset;
	private RequestField(int offset) {
		this.offset = offset;
	}
	
	public int getOffset() { return offset; }
}
