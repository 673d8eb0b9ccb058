/*
 * Mutable request packet, defaulting to a zero password, the current protocol version and no
 * arguments.
 */
package com.welrebex.virtualhmi.e.transport;

public class Request {
	
	public final int headerLength = 9;
	public int password;
	public byte protocol;
	public byte type;
	/**
	 * This is kept apart from args, so callers must set it to args.length themselves.
	 */
	public short argSize;
	public byte id;
	public byte[] args;
	
	public Request() {
		/* set default values */
		password = 0;
		protocol = (byte)ProtocolVersion.ProtoVer.getValue();
		type = 0;
		argSize = 0;
		id = 0;
		args = new byte[0];
	}
	
}
