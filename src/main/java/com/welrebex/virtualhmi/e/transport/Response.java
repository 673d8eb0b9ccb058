/*
 * Mutable holder for a decoded reply, zeroed here and filled field by field by the receiving code.
 */
package com.welrebex.virtualhmi.e.transport;

public class Response {
	
	/**
	 * Output starts straight after these six header bytes.
	 */
	public int headerLength = 6;
	public byte status;
	public byte cmdStatus;
	public byte protocol;
	public short outputSize;
	public byte id;
	public byte[] output;
	
	public Response() {
		status = 0;
		cmdStatus = 0;
		protocol = 0;
		outputSize = 0;
		id = 0;
		output = new byte[0];
	}
	
}
