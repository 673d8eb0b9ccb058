/*
 * Pairs each command with the numeric code a request carries in its type byte.
 */
package com.welrebex.virtualhmi.e.transport;

public enum Command {
	Quiet(0xFA),
	GetOutput(0x55);
	
	private final int code;
	private Command(int code) {
		this.code = code;
	}
	
	public int getCode() {return code;}
}
