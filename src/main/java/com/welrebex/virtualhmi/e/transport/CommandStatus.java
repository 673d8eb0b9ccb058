/*
 * Decodes a reply's command-status byte into named values, with fromCode returning
 * ERROR_ENUM_OBJECT_NOT_FOUND for any code it does not list.
 */
package com.welrebex.virtualhmi.e.transport;

public enum CommandStatus {
	NO_INFO(0x00),
	CMD_UNK(0x01),
	CMD_RET_ERR(0x02), 
	CMD_UNS_PLC(0x03), 
	CMD_UNS_BOOT(0x04), 
	
	ERROR_ENUM_OBJECT_NOT_FOUND (0xFF);
	
	private final int code;
	private CommandStatus(int val) {
		code = val;
	}
	
	/**
	 * Scans in declaration order and returns the first constant whose code is equal to the
	 * argument; the codes are distinct, so at most one can match.
	 */
	public static CommandStatus fromCode(int code) {
		CommandStatus[] values = CommandStatus.values();
		for(int i = 0; i < values.length; ++i) {
			if(values[i].matches(code)) {
				return values[i];
			}
		}
		// A byte read as 0xFF widens to -1 and so also lands here.
		return ERROR_ENUM_OBJECT_NOT_FOUND;
	}
	
	public boolean matches(int match) {
		return (code == match);
	}
}
