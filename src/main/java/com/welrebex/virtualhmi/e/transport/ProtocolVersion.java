/*
 * Gives the protocol version that requests carry and the mask applied to a reply's protocol byte
 * before it is compared.
 */
package com.welrebex.virtualhmi.e.transport;

public enum ProtocolVersion {
	ProtoVer		(0x02),
	ProtoVerMask	(0x07);
	
	private final int value;
	private ProtocolVersion(int val) {
		value = val;
	}
	
	public int getValue() { return value; }
}
