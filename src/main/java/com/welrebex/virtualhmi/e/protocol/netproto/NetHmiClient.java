/*
 * Sends HMI input events (numeric values, action buttons, track bars, function keys and menu keys)
 * to a device as NetHMI commands over the UdpClient taken from ConnectionSettings, and separately
 * listens for NetHMI datagrams on a local UDP port. Each send method packs its event into a key
 * type, a value-type byte and a 4-byte big-endian value. sendCommandBytes wraps these in a Request
 * and maps the reply's first byte to a ResponseStatus. The receive path keeps one DatagramSocket
 * that is reused while the port stays the same. receiveResponse validates the datagram header and
 * fills a NetHmiMessage, and close releases only that listening socket, not the send session.
 */
package com.welrebex.virtualhmi.e.protocol.netproto;

import com.welrebex.virtualhmi.e.device.ConnectionSettings;
import com.welrebex.virtualhmi.e.device.NumberUtils;
import com.welrebex.virtualhmi.e.device.ResultStatus;
import com.welrebex.virtualhmi.e.protocol.CommandType;
import com.welrebex.virtualhmi.e.transport.Command;
import com.welrebex.virtualhmi.e.transport.Request;
import com.welrebex.virtualhmi.e.transport.Response;
import com.welrebex.virtualhmi.e.transport.ResultCode;
import com.welrebex.virtualhmi.e.transport.UdpClient;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.channels.DatagramChannel;

public class NetHmiClient {

    // Maximum data size in one telegram
    public final int maxDataSize = 0x1A;
    /**
     * These default IDs are what the convenience send methods write into args[2] (sender) and
     * args[1] (receiver).
     */
    public byte senderId = 0x0;
    public byte receiverId = 0x1;
    public int port = 0x1376;
    /**
     * The transport used for every send is read from settings once in the constructor, so a later
     * change to settings.connection is not seen here.
     */
    private UdpClient session = null;
    private ConnectionSettings settings = null;
    /**
     * The listening socket is created lazily by receive and kept open between calls. boundPort
     * records its port so that a call with a different port rebinds.
     */
    private DatagramSocket socket = null;
    private int boundPort = 0;

    /**
     * Sends go through settings.connection, while settings supplies the password and protocol version
     * for each request.
     */
    public NetHmiClient(ConnectionSettings settings) {
        this.session = settings.connection;
        this.settings = settings;
    }

    /**
     * The field is set to null after closing so the next receive opens a fresh socket. The method
     * returns Success also when no socket was open.
     */
    public TransferResult close() {
        if (this.socket != null) {
            try {
                this.socket.close();
                this.socket = null;
            } catch (Exception ex) {
                return TransferResult.ErrorSocketException;
            }
        }
        return TransferResult.Success;
    }

    /**
     * The timeout is in seconds and applies to each blocking receive, e.g. 0.5 gives 500 ms. It is
     * set only when the socket is created, so later calls on the same port keep the first timeout.
     */
    public RawResponse receive(int port, double timeout) {
        RawResponse response = new RawResponse();
        // A new socket is opened when none exists or the requested port differs. The old socket is
        // closed first so its port is released.
        if ((this.socket == null) || (this.boundPort != port)) {
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            // boundPort is updated before opening, so it already holds the new port if opening
            // then fails.
            this.boundPort = port;
            try {
                this.socket = DatagramChannel.open().socket();
            } catch (IOException e) {
                response.result = TransferResult.ErrorSocketInit;
                return response;
            }
            try {
                this.socket.setSoTimeout((int) (timeout * 1000));
                // Address reuse must be set before bind to take effect. Binding with only a port
                // listens on the wildcard address, so datagrams to any local interface are
                // accepted.
                this.socket.setReuseAddress(true);
                this.socket.bind(new InetSocketAddress(this.boundPort));
            } catch (SocketException e) {
                // On failure the half-configured socket is dropped so the next call starts over
                // from scratch.
                this.socket.close();
                this.socket = null;
                response.result = TransferResult.ErrorSocketConfig;
                return response;
            }
        }
        // DatagramSocket truncates datagrams longer than this 8192-byte buffer.
        byte[] buf = new byte[8192];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        try {
            this.socket.receive(packet);
            int count = packet.getLength();
            // An empty datagram leaves data as the zero-length array RawResponse starts with.
            if (count > 0) {
                response.data = new byte[count];
                System.arraycopy(buf, 0, response.data, 0, response.data.length);
            }
            response.address = packet.getAddress().toString();
            response.port = packet.getPort();
        } catch (Exception ex) {
            // A timeout is reported apart from other failures, and address and port then keep
            // their defaults.
            response.result = ex instanceof SocketTimeoutException ? TransferResult.ErrorTimeout : TransferResult.ErrorUnknown;
        }
        return response;
    }

    /**
     * Send command word
     */
    public ResultStatus sendCommand(byte receiverId, byte senderId, byte keyType, byte valueType, int value) {
        // Value is sent in big-endian byte order
        return sendCommandBytes(receiverId, senderId, keyType, valueType,
                new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    /**
     * Send command word
     */
    public ResultStatus sendCommandBytes(byte receiverId, byte senderId, byte keyType, byte valueType, byte[] array) {
        // Payloads longer than maxDataSize (26 bytes) are rejected before anything is sent, and
        // status.code then keeps its default.
        ResultStatus status = new ResultStatus();
        Request request = new Request();
        Response response = new Response();
        if (array.length > maxDataSize) {
            status.state = ResponseStatus.ERROR_INVALID_DATA_SIZE;
        } else {
            request.password = this.settings.getPassword();
            request.protocol = this.settings.getProtoVersion();
            request.type = (byte) Command.GetOutput.getCode();
            request.id = (byte) CommandType.NetHMI.getCode();
            // Allocate data buffer
            request.args = new byte[array.length + 5];
            // Data length
            request.args[0] = (byte) request.args.length;
            // args layout: [0] holds the total length including the 5 header bytes, followed by
            // receiver, sender, key type, value type and the payload. A 4-byte value gives a
            // length of 9, and the 26-byte limit gives 31, which fits in a byte.
            request.args[1] = receiverId;
            request.args[2] = senderId;
            request.args[3] = keyType;
            request.args[4] = valueType;
            System.arraycopy(array, 0, request.args, 5, array.length);
            request.argSize = (short) request.args.length;
            // This call blocks on the shared session. The transport result is kept in status.code
            // so callers can see what lies behind ERROR_CMD_FAIL.
            status.code = session.sendAndReceive(request, response);
            // A transport failure gives ERROR_CMD_FAIL, and success with empty output gives
            // ERROR_CMD_NO_OUTPUT. Otherwise the first output byte is looked up in ResponseStatus,
            // and an unmatched value gives ERROR_ENUM_OBJECT_NOT_FOUND.
            status.state = status.code == ResultCode.Success ? response.output.length > 0 ? ResponseStatus.fromCode(response.output[0]) : ResponseStatus.ERROR_CMD_NO_OUTPUT : ResponseStatus.ERROR_CMD_FAIL;
        }
        return status;
    }

    /**
     * Send value from a number (int)
     */
    public ResultStatus sendNumericValue(int value) {
        // The value is sent with key type NumericValue and value type Integer32, e.g. 300 travels
        // as 00 00 01 2C.
        return sendCommand(this.receiverId, this.senderId, (byte) KeyType.NumericValue.getCode(),
                (byte) ValueType.Integer32.getCode(), value);
    }

    /**
     * Send Action PushButton
     */
    public ResultStatus sendAction(ControlAction action) {
        // The action code goes in the value-type slot and the 4-byte value is zero, e.g. Stop
        // sends key type 3, value type 4.
        return sendCommand(this.receiverId, this.senderId, (byte) KeyType.ActionKey.getCode(), (byte) action.getCode(), 0);
    }

    /**
     * Send TrackBar value 4B
     */

    public ResultStatus sendTrackBar(TrackBarId trackBarId, int value) {
        // The track bar ID fills the value-type slot and the value follows big-endian, e.g.
        // TrackBar2 with 1000 sends 5, 2, 00 00 03 E8.
        return sendCommand(this.receiverId, this.senderId, (byte) KeyType.AnalogControl.getCode(),
                (byte) trackBarId.getCode(), value);
    }

    /**
     * Send Function key press
     */

    public ResultStatus sendFunctionKey(FunctionKeyId action) {
        // Works like sendAction but with key type FunctionKey, e.g. F5 sends key type 2, value
        // type 5, value 0.
        return sendCommand(this.receiverId, this.senderId, (byte) KeyType.FunctionKey.getCode(), (byte) action.getCode(), 0);
    }

    /**
     * Send menu point press
     */

    public ResultStatus sendMenuKey(MenuKeyId action) {
        // Works like sendFunctionKey but with key type MenuKey (1).
        return sendCommand(this.receiverId, this.senderId, (byte) KeyType.MenuKey.getCode(), (byte) action.getCode(), 0);
    }


    /**
     * Alias for close.
     */
    public TransferResult closeSocket() {
        return close();
    }

    /**
     * Alias for receive, with the same socket reuse and timeout rules.
     */
    public RawResponse receiveFrom(int port, double timeout) {
        return receive(port, timeout);
    }

    /**
     * Type, command code and arguments are filled only when every check passes. On any failure,
     * result names the reason and arguments stays empty.
     */
    public NetHmiMessage receiveResponse(int port, double timeout) {
        RawResponse raw = receiveFrom(port, timeout);
        NetHmiMessage response = new NetHmiMessage(raw);
        // Receive errors pass straight through, carrying only the result, address and port copied
        // from the raw response.
        if (response.result != TransferResult.Success) {
            return response;
        }
        // The datagram must be longer than the 6-byte header, so a header with no arguments at all
        // is reported as ErrorPacket.
        if (raw.data.length > PacketConstant.ProtoHeaderSize.getCode()) {
            // Bytes 0 and 1 are combined and compared with 0xA5A5. The Proto byte at offset 2 is
            // not checked anywhere here.
            if (NumberUtils.toIntFromBytes(raw.data[PacketField.PacketID1.getCode()], raw.data[PacketField.PacketID0.getCode()])
                    != PacketConstant.NetHmiIdPacket.getCode()) {
                response.result = TransferResult.ErrorNotNetHmiPacket;
            } else {
                // Masking reads the size as 0–255, and it must fit in the bytes after offset 6.
                // For example, a 10-byte datagram allows at most 4, and any further trailing bytes
                // are ignored.
                int argumentSize = raw.data[PacketField.ArgumentSize.getCode()] & 0xFF;
                if (argumentSize > raw.data.length - PacketField.Arguments.getCode()) {
                    response.result = TransferResult.ErrorPacket;
                } else {
                    response.type = raw.data[PacketField.Type.getCode()];
                    response.commandCode = raw.data[PacketField.CommandCode.getCode()];
                    response.arguments = new byte[argumentSize];
                    System.arraycopy(raw.data, PacketField.Arguments.getCode(), response.arguments, 0, response.arguments.length);
                }
            }
        } else {
            response.result = TransferResult.ErrorPacket;
        }
        return response;
    }
}
