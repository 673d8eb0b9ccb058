/*
 * Outcome of a transfer: zero for success and a distinct negative code for each failure, covering
 * socket setup, reply validation and errors the device reports.
 */
package com.welrebex.virtualhmi.e.transport;

public enum ResultCode {
	Success(0x00),
	ErrorTimeout(-0x01),
	ErrorUnknown(-0x02),
	ErrorIncompleteHeaders(-0x03),
	ErrorIncompleteOutput(-0x04),
	ErrorSend(-0x05),
	ErrorSendIncomplete(-0x06),
	ErrorCmdRtnStat(-0x07),
	ErrorRtnProtocolVersion(-0x08),
	ErrorProtocolVerUnsupported(-0x09),
	ErrorPasswordIncorrect(-0x0A),
	ErrorTypeNotExist(-0x0B),
	ErrorCmdUnknown(-0x0C),
	ErrorCmdReturnError(-0x0D),
	ErrorRxUnknown(-0x0E),
	ErrorIncompleteArgs(-0x0F),
	ErrorWrongArguments(-0x10),
	ErrorCmdUnsopportedInPLC(-0x11),
	ErrorCmdUnsopportedInBootloader(-0x12),
	ErrorReserved1(-0x13),
	ErrorReserved2(-0x14),
	/**
	 * The codes from here on describe local socket and address setup and a mismatched returned ID,
	 * not statuses that the device sends.
	 */
	ErrorSocketInit(-0x15),
	ErrorAddressIP(-0x16),
	ErrorSocketConfig(-0x17),
	ErrorReturnedCmdID(-0x18);
	
	private final int code;
	ResultCode(int code) {
		this.code = code;
	}
	
}
