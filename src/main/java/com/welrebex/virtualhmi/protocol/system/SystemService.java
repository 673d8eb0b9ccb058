/*
 * Checks whether the board answers and resets it over the settings' UdpClient. ping sends command
 * id None with no arguments and waits for a reply. reset calls ping first and sends the Reset
 * request only when the ping succeeds.
 */
package com.welrebex.virtualhmi.protocol.system;

import com.welrebex.virtualhmi.e.device.ConnectionSettings;
import com.welrebex.virtualhmi.e.device.ResultStatus;
import com.welrebex.virtualhmi.e.protocol.CommandType;
import com.welrebex.virtualhmi.e.transport.Command;
import com.welrebex.virtualhmi.e.transport.Request;
import com.welrebex.virtualhmi.e.transport.Response;
import com.welrebex.virtualhmi.e.transport.ResultCode;
import com.welrebex.virtualhmi.e.transport.UdpClient;

public class SystemService {

    private UdpClient connection = null;
    private ConnectionSettings settings = null;

    public SystemService(ConnectionSettings settings) {
        connection = settings.connection;
        this.settings = settings;
    }

    public ResultStatus ping(){
        ResultStatus result = new ResultStatus();
        Request request = new Request();
        Response response = new Response();

        request.password = settings.getPassword();
        request.protocol = settings.getProtoVersion();
        request.type = (byte)Command.GetOutput.getCode();
        request.id = (byte)CommandType.None.getCode();
        request.args = new byte[0];
        request.argSize = (short)request.args.length;

        // Only the transport outcome counts; the reply content is never inspected.
        result.code = connection.sendAndReceive(request, response);

        return result;
    }

    public ResultStatus reset(){
        Request request = new Request();

        // check that the board answers
        ResultStatus result = ping();
        // A board that does not answer is not sent a reset, and the caller gets the failed ping
        // result instead.
        if(result.code != ResultCode.Success)
            return result;

        // send reset without waiting for a reply
        request.password = settings.getPassword();
        request.protocol = settings.getProtoVersion();
        // A Quiet request is sent with send(), not sendAndReceive, so no reply is awaited. The
        // returned code reflects only the send, not whether the board actually reset.
        request.type = (byte)Command.Quiet.getCode();
        request.id = (byte)CommandType.Reset.getCode();
        request.args = new byte[0];
        request.argSize = (short)request.args.length;

        result.code = connection.send(request);

        return result;
    }
}
