package com.welrebex.virtualhmi.e.transport;

import com.welrebex.virtualhmi.e.device.AddressType;
import com.welrebex.virtualhmi.e.device.ConnectionSettings;
import com.welrebex.virtualhmi.e.device.NumberUtils;
import com.welrebex.virtualhmi.e.device.ServicePort;
import com.welrebex.virtualhmi.e.protocol.CommandType;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.DatagramChannel;

/**
 * Each call opens, binds and closes its own socket, and nothing is kept between requests.
 */
public class UdpClient {

	/* Private variables. Connection variables and handling variables */
	private String host;
	private int port;
	private double timeoutSeconds;
	private int retries;
	private AddressType connectionType;
	
	private ConnectionSettings settings = null;
	
	/**
	 * These defaults hold until setAddress, setTimeout and setRetries are called: port 4950, a
	 * two-second timeout and one attempt.
	 */
	public UdpClient(ConnectionSettings settings) {
		host = "192.168.1.81";
		port = ServicePort.CmdServer.getPort();
		timeoutSeconds = 2.0;
		retries = 1;
		connectionType = AddressType.IP;
		this.settings = settings;
	}
	
	/**
	 * Resends the same request until a reply passes all checks or attemptLimit attempts are used.
	 * A send failure or a protocol-version mismatch stops the loop at once. At least one attempt
	 * runs even if attemptLimit is zero.
	 */
	private ResultCode transact(String host,
								int port,
								Request req, 
								Response rsp, 
								double timeoutSeconds, 
								int attemptLimit) {
		boolean success = false;
		ResultCode status = ResultCode.Success;
		
		DatagramChannel dChannel;
		DatagramSocket socket;
		
		try {
			dChannel = DatagramChannel.open();
			socket = dChannel.socket();
		} catch(IOException ioException) {
			return ResultCode.ErrorSocketInit;
		}
		
		InetAddress serverAddr;
		try {
			/* Host may be an IP address or a host name. */
			serverAddr = InetAddress.getByName(host);
		} catch(UnknownHostException unknownHost) {
			socket.close();
			return ResultCode.ErrorAddressIP;
		}
		
		// This must come before bind to take effect.
		try {
			// allows binding to a port that is already in use.
			socket.setReuseAddress(true);
		} catch(SocketException socketException) {
			socket.close();
			return ResultCode.ErrorSocketConfig;
		}
		
		int timeoutMS;
		try {
			// Replies are received on the same port number the request is sent to.
			socket.bind(new InetSocketAddress(port));
			// The cast truncates toward zero: 0.5 s gives 500 ms, and anything under 0.001 s gives
			// 0, which setSoTimeout treats as waiting forever.
			timeoutMS = (int)(timeoutSeconds * 1000); // seconds to MS
		} catch(SocketException socketException) {
			socket.close();
			return ResultCode.ErrorSocketConfig;
		}
		
		try {
			socket.setSoTimeout(timeoutMS);			
		} catch(SocketException socketException) {
			socket.close();
			return ResultCode.ErrorSocketConfig;
		}
		
		/* Build the request packet: header followed by the arguments. */
		byte[] bytes = new byte[req.headerLength + req.args.length];
		
		/* Password is sent as 4 bytes, least significant first. */
		bytes[RequestField.PASS0.getOffset()] = (byte)req.password;
		bytes[RequestField.PASS1.getOffset()] = (byte)(req.password >>> 8);
		bytes[RequestField.PASS2.getOffset()] = (byte)(req.password >>> 16);
		bytes[RequestField.PASS3.getOffset()] = (byte)(req.password >>> 24);
		
		/* Fill out rest of request */
		bytes[RequestField.PROTO.getOffset()] = req.protocol;				// protocol
		// Low byte first: argSize 300 (0x012C) is sent as 0x2C, then 0x01.
		bytes[RequestField.ARGSIZE0.getOffset()] = (byte)req.argSize;			// argument size, low byte
		bytes[RequestField.ARGSIZE1.getOffset()] = (byte)(req.argSize >>> 8);	// argument size, high byte
		bytes[RequestField.TYPE.getOffset()] = req.type;					// type
		bytes[RequestField.ID.getOffset()] = req.id;						// id
		System.arraycopy(req.args, 0, bytes, RequestField.ARGS.getOffset(), req.args.length);	// args
		
		
		/* The request is now sendable. Setup the socket data parameters. */
		DatagramPacket send = new DatagramPacket(bytes, bytes.length, serverAddr, port);

		/* Receive buffer for the response. */
		byte[] rxData = new byte[2048];
		// Longer datagrams are truncated to this buffer's 2048 bytes.
		DatagramPacket recieve = new DatagramPacket(rxData, rxData.length);
		
		/* Send the request and wait for a valid reply, retrying
		 * up to attemptLimit times. The same request is resent.
		 */
		int attempts = 0;
		do {
			try {
				socket.send(send);
			} catch(IOException ioe) {
				/* Steps that follow should not be run if the data didn't send. */
				status = ResultCode.ErrorSend;
				break;
			}
			
			try {
				socket.receive(recieve);
				int rxLen = recieve.getLength();
				if(rxLen < rsp.headerLength) {
					/* Received header incomplete */
					status = ResultCode.ErrorIncompleteHeaders;
					++attempts;
					// continue reaches the loop condition through the finally block, which sets
					// success to false, so the request is sent again.
					continue;
				}
				
				/* Set headers */
				rsp.status = rxData[ResponseField.STAT0.getOffset()];
				rsp.cmdStatus = rxData[ResponseField.STAT1.getOffset()];
				rsp.protocol = rxData[ResponseField.PROTO.getOffset()];
				rsp.outputSize = NumberUtils.pack16(rxData[ResponseField.OUTSIZE1.getOffset()], rxData[ResponseField.OUTSIZE0.getOffset()]);
				rsp.id = rxData[ResponseField.ID.getOffset()];
				
				/* Filter Headers */
				if((rsp.protocol & ProtocolVersion.ProtoVerMask.getValue()) != ProtocolVersion.ProtoVer.getValue()) {
					// Only the low three bits are compared. A mismatch ends the loop without a
					// retry.
					status = ResultCode.ErrorRtnProtocolVersion;
					break;
				}
				
				// A reply carrying a different id counts as a failed attempt and causes a resend.
				if(rsp.id != req.id) {
					status = ResultCode.ErrorReturnedCmdID;
					++attempts;
					continue;
				}
				
				// For example, 10 bytes received means outputSize must be 4.
				if(rsp.outputSize != rxLen - rsp.headerLength) {
					status = ResultCode.ErrorIncompleteOutput;
					++attempts;
					continue;
				}
				
				rsp.output = new byte[rxLen - rsp.headerLength];
				for(int i = 0; i < rsp.output.length; ++i) {
					rsp.output[i] = rxData[ResponseField.OUTPUT.getOffset() + i];
				}
				
				status = ResultCode.Success;
				break;
			} catch(Exception exception) {
				// Timeouts and other receive errors both use up an attempt. A send error does not,
				// because it breaks out first.
				++attempts;
				if(exception instanceof SocketTimeoutException) {
					status = ResultCode.ErrorTimeout;
				} else {
					status = ResultCode.ErrorRxUnknown;					
				}
			} finally {
				success = (status == ResultCode.Success);
			}
		} while(success == false && attempts < attemptLimit);
		
		// Decoded from the last header parsed, but applied only when the framing checks succeeded.
		ReturnStatus rtnStatus = ReturnStatus.fromCode(rsp.status);
		
		CommandStatus rtnCmdStatus = CommandStatus.fromCode(rsp.cmdStatus);
		
		/* Send back a more detailed error code.
		 * However, if a more specific on this 
		 * exists, handle it immediately.
		 */
		if(status == ResultCode.Success && rtnStatus != ReturnStatus.OK) {
			switch(rtnStatus) {
				case ErrorTNE: status = ResultCode.ErrorTypeNotExist; break;				// type does not exist
				case ErrorPWI: status = ResultCode.ErrorPasswordIncorrect; break;			// incorrect password
				case ErrorPVU: status = ResultCode.ErrorProtocolVerUnsupported; break;		// protocol version unsupported
				case ErrorAI: status = ResultCode.ErrorIncompleteArgs; break;				// incomplete args
				case ErrorINT:
					/* The command status gives the detail */ 
					if		(rtnCmdStatus == CommandStatus.CMD_UNK) 	{ status = ResultCode.ErrorCmdUnknown; }
					else if	(rtnCmdStatus == CommandStatus.CMD_RET_ERR) { status = ResultCode.ErrorCmdReturnError; }
					else if	(rtnCmdStatus == CommandStatus.CMD_UNS_PLC) { status = ResultCode.ErrorCmdUnsopportedInPLC; }
					else if	(rtnCmdStatus == CommandStatus.CMD_UNS_BOOT){ status = ResultCode.ErrorCmdUnsopportedInBootloader; }
					else																{ status = ResultCode.ErrorCmdRtnStat; }
					
					break;

				// This includes ERROR_ENUM_OBJECT_NOT_FOUND for codes not listed in ReturnStatus.
				default: // Any other return status, including unknown codes.				
					status = ResultCode.ErrorCmdRtnStat;
			}
		}
		
		socket.close();
		
		return status;
	} // end transact
	
	//==============================================//
	// Internal Functions
	//==============================================//
	
	/* Base UDP packet transmission */
	public ResultCode send(Request req) {
		// No reply is read and no timeout applies. retries is the number of send attempts.
		return sendOnce(host, port, req, retries);
	}
	
	/* Base UDP packet transmission */
	public ResultCode sendAndReceive(Request req, Response rsp) {
		return exchangeWithRetry(host, port, req, rsp, timeoutSeconds, retries);
	}
	
	/* Base UDP packet transmission */
	public ResultCode sendOnce(String host, int port, Request req, int attemptLimit) {
		// Sends up to attemptLimit times, and at least once even if attemptLimit is zero or
		// negative.
		boolean success = false;
		ResultCode status = ResultCode.Success;
		
		DatagramChannel dChannel;
		DatagramSocket socket;
		
		try {
			dChannel = DatagramChannel.open();
			socket = dChannel.socket();
		} catch(IOException ioException) {
			return ResultCode.ErrorSocketInit;
		}
		
		InetAddress serverAddr;
		try {
			/* Host may be an IP address or a host name. */
			serverAddr = InetAddress.getByName(host);
		} catch(UnknownHostException unknownHost) {
			socket.close();
			return ResultCode.ErrorAddressIP;
		}
		
		try {
			// allows binding to a port that is already in use.
			socket.setReuseAddress(true);
		} catch(SocketException socketException) {
			socket.close();
			return ResultCode.ErrorSocketConfig;
		}
		
		try {
			// Binds a local port equal to the remote port, as transact does.
			socket.bind(new InetSocketAddress(port));
		} catch(SocketException socketException) {
			socket.close();
			return ResultCode.ErrorSocketConfig;
		}
		
		/* Build the request packet: header followed by the arguments. */
		byte[] bytes = new byte[req.headerLength + req.args.length];
		
		/* Password is sent as 4 bytes, least significant first. */
		bytes[RequestField.PASS0.getOffset()] = (byte)req.password;
		bytes[RequestField.PASS1.getOffset()] = (byte)(req.password >>> 8);
		bytes[RequestField.PASS2.getOffset()] = (byte)(req.password >>> 16);
		bytes[RequestField.PASS3.getOffset()] = (byte)(req.password >>> 24);
		
		/* Fill out rest of request */
		bytes[RequestField.PROTO.getOffset()] = req.protocol;				// protocol
		bytes[RequestField.ARGSIZE0.getOffset()] = (byte)req.argSize;			// argument size, low byte
		bytes[RequestField.ARGSIZE1.getOffset()] = (byte)(req.argSize >>> 8);	// argument size, high byte
		bytes[RequestField.TYPE.getOffset()] = req.type;								// type
		bytes[RequestField.ID.getOffset()] = req.id;										// id
		System.arraycopy(req.args, 0, bytes, RequestField.ARGS.getOffset(), req.args.length);	// args
		
		/* The request is now sendable. Setup the socket data parameters. */
		DatagramPacket send = new DatagramPacket(bytes, bytes.length, serverAddr, port);
		
		/* Send the request, retrying up to attemptLimit times on failure. */
		int attempts = 0;
		do {
			try {
				socket.send(send);
				// Success only means the datagram left through the socket. Delivery is not
				// confirmed.
				status = ResultCode.Success;
			} catch(IOException ioe) {
				status = ResultCode.ErrorSend;
			} finally {
				success = (status == ResultCode.Success);
				++attempts;
			}
		} while(attempts < attemptLimit && success == false);
		
		socket.close();
		
		return status;
	}
	
	/* Sends a GetOutput request carrying the current password first, then the given request. */
	public ResultCode exchangeWithRetry(String host, int port, Request req, Response rsp, double timeoutSeconds, int attemptLimit) {
		// The first exchange uses a fixed 0.5 s timeout and 10 attempts, whatever the caller set.
		// Its response is discarded, and if it fails the caller's request is never sent.
		// settings must be non-null.
		ResultCode status = ResultCode.Success;
		
		Request request = new Request();
		Response response = new Response();
		request.password = settings.getPassword();
		request.protocol = settings.getProtoVersion();
		request.type = (byte)Command.GetOutput.getCode();
		request.id = (byte)CommandType.None.getCode();
		request.args = new byte[0];
		request.argSize = (short)request.args.length;
		status = transact(host, port, request, response, .5, 10);
		
		if(status != ResultCode.Success) {
			return status;
		}
		
		return transact(host, port, req, rsp, timeoutSeconds, attemptLimit);
	}
	
	//==============================================//
	// Public Object Functions
	//==============================================//
	
	
	public void setTimeout(double timeout) { this.timeoutSeconds = timeout; }
	
	/**
	 * This counts total attempts, not extra ones: 1 means a single try.
	 */
	public void setRetries(int retries) { this.retries = retries; }
	
	public void setAddress(String host, int port) {
		this.host = host; 
		this.port = port;
	}
	
}
