/*
 * Sends BoardConfig requests that change board settings. setRtcTime checks a time and date, packs
 * them into two 32-bit words and passes them to sendBoardConfig. sendBoardConfig builds the
 * request, sends it over the settings' UdpClient and reads the board's reply status. Two
 * ResultCode types meet here: the transport outcome goes into result.code and this package's
 * operation status into result.level.
 */
package com.welrebex.virtualhmi.protocol.config;

import com.welrebex.virtualhmi.e.device.ConnectionSettings;
import com.welrebex.virtualhmi.e.device.ResultStatus;
import com.welrebex.virtualhmi.e.protocol.CommandType;
import com.welrebex.virtualhmi.e.transport.Command;
import com.welrebex.virtualhmi.e.transport.Request;
import com.welrebex.virtualhmi.e.transport.Response;
import com.welrebex.virtualhmi.e.transport.UdpClient;

public class ConfigService {

    private UdpClient connection = null;
    private ConnectionSettings settings = null;

    public ConfigService(ConnectionSettings settings) {
        connection = settings.connection;
        this.settings = settings;
    }

    /**
     * The request is always 9 argument bytes: the sub-command, then arg1 and arg2, each
     * little-endian. Only the low 32 bits of each long are sent, so 0x1_0000_0001 goes out as 01
     * 00 00 00.
     */
    private ResultStatus sendBoardConfig(ConfigCommand cmd, long arg1, long arg2) {
        ResultStatus result = new ResultStatus();
        Request request = new Request();
        Response response = new Response();

        request.password = this.settings.getPassword();
        request.protocol = this.settings.getProtoVersion();
        request.type = (byte)Command.GetOutput.getCode();
        request.id = (byte)CommandType.BoardConfig.getCode();
        // The first reply byte is read as the board's operation status. An unknown value maps to
        // INVALID_VALUE through fromCode.
        request.args = new byte[9];
        request.args[0] = (byte)cmd.getCode();
        request.args[1] = (byte)arg1;
        request.args[2] = (byte)(arg1 >> 8);
        request.args[3] = (byte)(arg1 >> 16);
        request.args[4] = (byte)(arg1 >> 24);
        request.args[5] = (byte)arg2;
        request.args[6] = (byte)(arg2 >> 8);
        request.args[7] = (byte)(arg2 >> 16);
        request.args[8] = (byte)(arg2 >> 24);
        request.argSize = (short)request.args.length;

        result.code = connection.sendAndReceive(request,response);
        // check communication result
        if (result.code == com.welrebex.virtualhmi.e.transport.ResultCode.Success){
            // set operation status
            result.level = ResultCode.fromCode(response.output[0]);
        }else{
            // set operation status
            result.level = ResultCode.ErrorNoOpStatusRxed;
        }

        return result;
    }

    // set current time and date
    public ResultStatus setRtcTime(int hour, int minute, int second, int day, int month, int year){
        ResultStatus result = new ResultStatus();
        // Bad ranges are rejected before anything is sent; the year may be 0..4095. Day is checked
        // only against 1..31. The returned result then carries only the ErrorWrongArguments code.
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59
                || day < 1 || day > 31 || month < 1 || month > 12 || year < 0 || year > 4095) {
            // out of range
            result.code = com.welrebex.virtualhmi.e.transport.ResultCode.ErrorWrongArguments;

        } else {
            // arg1 holds second, minute and hour in bytes 0 to 2. arg2 holds the year in its low
            // 16 bits, the month in byte 2 and the day in byte 3. For example, 01:02:03 on day 3,
            // month 2, year 100 gives arg1 0x00010203 and arg2 0x03020064.
            ResultStatus boardStatus = sendBoardConfig(
                    ConfigCommand.SetRtcTime,
                    second | ((long) minute << 8) | ((long) hour << 16),
                    year | ((long) month << 16) | ((long) day << 24));

            // check operation status result
            if (boardStatus.level != ResultCode.OK) {
                // Any level other than OK forces code to ErrorUnknown. A failed transfer has level
                // ErrorNoOpStatusRxed, so its own transport code is replaced as well.
                boardStatus.code = com.welrebex.virtualhmi.e.transport.ResultCode.ErrorUnknown;
            }

            result = boardStatus;
        }

        return result;
    }
}
