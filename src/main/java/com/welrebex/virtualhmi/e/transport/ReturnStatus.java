/*
 * Decodes a reply's return-status byte into named values, with fromCode returning
 * ERROR_ENUM_OBJECT_NOT_FOUND for any code it does not list.
 */
package com.welrebex.virtualhmi.e.transport;

public enum ReturnStatus {
	OK(0x00),
	ErrorPWI(0x01),
	ErrorTNE(0x02), 
	/**
	 * ErrorINT carries no detail of its own; the paired command-status byte refines it.
	 */
	ErrorINT(0x03), 
	ErrorPVU(0x04), 
	ErrorAI(0x05), 
				
	ERROR_ENUM_OBJECT_NOT_FOUND (0xFF);
	
	private final int code;
	private ReturnStatus(int val) {
		code = val;
	}
	
	public static ReturnStatus fromCode(int code) {
		ReturnStatus[] values = ReturnStatus.values();
		for(int i = 0; i < values.length; ++i) {
			if(values[i].matches(code)) {
				return values[i];
			}
		}
		return ERROR_ENUM_OBJECT_NOT_FOUND;
	}
	
	public boolean matches(int match) {
		return (code == match);
	}
}
