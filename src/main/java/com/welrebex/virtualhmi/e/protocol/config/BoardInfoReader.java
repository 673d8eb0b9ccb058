/*
 * Reads a board's firmware, company and network details with three GetBoardInfo requests and
 * decodes the replies into a Status object. readFirmwareInfo, readCompanyInfo and readNvData each
 * send GetOutput with one argument naming an info block. Each then copies the reply, from the Info
 * offset on, into a fresh 512-byte buffer through copyInfoBlock and runs the private parse helpers
 * over fixed offsets in that buffer. readBoardInfo chains the three reads in that order and stops
 * at the first failed transfer. It then derives the part-number pieces and a display name.
 * Epoch-second helpers turn the time fields into text.
 */
package com.welrebex.virtualhmi.e.protocol.config;

import com.welrebex.virtualhmi.e.device.ConnectionSettings;
import com.welrebex.virtualhmi.e.device.NumberUtils;
import com.welrebex.virtualhmi.e.device.ResultStatus;
import com.welrebex.virtualhmi.e.protocol.CommandType;
import com.welrebex.virtualhmi.e.transport.Command;
import com.welrebex.virtualhmi.e.transport.Request;
import com.welrebex.virtualhmi.e.transport.Response;
import com.welrebex.virtualhmi.e.transport.ResultCode;
import com.welrebex.virtualhmi.e.transport.UdpClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class BoardInfoReader {
    private UdpClient connection = null;
    private ConnectionSettings settings = null;

    // marker of an unused submodel slot
    private long emptySubmodelWord = -1;

    /**
     * Only the settings' connection is copied. The password and protocol version are read from
     * settings on every request, so changes to them apply to the next call.
     */
    public BoardInfoReader(ConnectionSettings settings) {
        connection = settings.connection;
        this.settings = settings;
    }

    // copy the info block of a response into the output buffer
    private void copyInfoBlock(Response response, byte[] output){
        // The bytes before OpStatus.Info are not part of the info block, so copying starts there.
        // Were the offset 4 and outputSize 100, bytes 4..99 would land in output[0..95].
        int offset = OpStatus.Info.getCode();
        int length = Math.min(response.outputSize, response.output.length) - offset;
        // The length is bounded by the bytes actually received (outputSize, capped by the array
        // length) and by the destination size, so neither array can overrun.
        length = Math.min(length, output.length);
        // A reply no longer than the offset gives length <= 0 and copies nothing. The buffer stays
        // all zero, so the parsers decode zeros and the strings trim to empty.
        if (length > 0) {
            System.arraycopy(response.output, offset, output, 0, length);
        }
    }

    // parse firmware info block
    private long parseFirmVer(byte[] output){
        // Both bytes are handed over from the higher address down, the same order every pack32
        // call in this class uses for its four bytes.
        long val = NumberUtils.toLong( NumberUtils.toIntFromBytes(
                output[FirmwareInfoField.FirmVer.getOffset()+1],
                output[FirmwareInfoField.FirmVer.getOffset()]
        ));

        return val;
    }
    private int parseFirmDate(byte[] output){
        // Unlike the other 32-bit fields, this one is kept as the raw int from pack32 and is not
        // passed through toLong.
        int val =  NumberUtils.pack32(
                output[FirmwareInfoField.FirmDate.getOffset()+3],
                output[FirmwareInfoField.FirmDate.getOffset()+2],
                output[FirmwareInfoField.FirmDate.getOffset()+1],
                output[FirmwareInfoField.FirmDate.getOffset()+0]
        );

        return val;
    }
    private long parsePowerUpTime(byte[] output){
        long val = NumberUtils.toLong( NumberUtils.pack32(
                output[FirmwareInfoField.PowerUpTime.getOffset()+3],
                output[FirmwareInfoField.PowerUpTime.getOffset()+2],
                output[FirmwareInfoField.PowerUpTime.getOffset()+1],
                output[FirmwareInfoField.PowerUpTime.getOffset()+0]
        ));

        return val;
    }
    private long parseCurrentTime(byte[] output){
        long val = NumberUtils.toLong( NumberUtils.pack32(
                output[FirmwareInfoField.CurrentTime.getOffset()+3],
                output[FirmwareInfoField.CurrentTime.getOffset()+2],
                output[FirmwareInfoField.CurrentTime.getOffset()+1],
                output[FirmwareInfoField.CurrentTime.getOffset()+0]
        ));

        return val;
    }
    private long parseFirmwareMinScp(byte[] output){
        long val = NumberUtils.toLong(
                NumberUtils.toIntFromBytes(
                  output[FirmwareInfoField.FirmwareMinSCP.getOffset() + 1],
                  output[FirmwareInfoField.FirmwareMinSCP.getOffset() + 0]
                )
        );

        return val;
    }

    private ControllerType parseBoardMode(byte[] output){
        ControllerType val = ControllerType.fromCode(
                output[FirmwareInfoField.BoardMode.getOffset()]
        );

        return val;
    }

    private byte parseStatusBits(byte[] output){
        // Kept as the raw byte; readFirmwareInfo tests RtcStatus flags on it afterwards.
        byte val = output[FirmwareInfoField.StatusBits0.getOffset()];

        return val;
    }

    private String parseFirmName(byte[] output){
        String val = "UNKNOWN";
        try {
            // This is a fixed 32-byte ASCII field running from 0x06 to 0x25, just before
            // FirmBranch. trim() strips spaces and NUL padding, because it drops every char up to
            // U+0020. All the string offsets used here fall well inside the 512-byte buffer. The
            // catch therefore only keeps "UNKNOWN" when the String constructor itself throws.
            val = new String(output, FirmwareInfoField.FirmName.getOffset(), 32,"US-ASCII").trim();
        } catch (Exception e) {
            // keep default value
        }

        return val;
    }

    private byte parseFirmBranch(byte[] output){
        byte val = output[FirmwareInfoField.FirmBranch.getOffset()];

        return val;
    }

    private String parseBoardModel(byte[] output){
        String val = "UNKNOWN";
        try {
            // There are 36 bytes from 0x27, ending exactly at PowerUpTime (0x4B).
            val = new String(output, FirmwareInfoField.BoardModel.getOffset(), 36,"US-ASCII").trim();
        } catch (Exception e) {
            // keep default value
        }

        return val;
    }


    // parse company info block
    private String parseManufacturerName(byte[] output){
        String val = "UNKNOWN";
        try {
            // ManufacturerName and ContactInfo are 32 bytes each. CEO and BoardPN are 20 each. So
            // each field ends where the next CompanyInfoField offset begins.
            val = new String(output, CompanyInfoField.ManufacturerName.getOffset(), 32,"US-ASCII").trim();
        } catch (Exception e) {
            // keep default value
        }

        return val;
    }

    private String parseContactInfo(byte[] output){
        String val = "UNKNOWN";
        try {
            val = new String(output, CompanyInfoField.ContactInfo.getOffset(), 32,"US-ASCII").trim();
        } catch (Exception e) {
            // keep default value
        }

        return val;
    }

    private String parseCeo(byte[] output){
        String val = "UNKNOWN";
        try {
            val = new String(output, CompanyInfoField.CEO.getOffset(),20,"US-ASCII").trim();
        } catch (Exception e) {
            // keep default value
        }

        return val;
    }

    private String parseBoardPn(byte[] output){
        String val = "UNKNOWN";
        try {
            val = new String(output, CompanyInfoField.BoardPN.getOffset(),20,"US-ASCII").trim();
        } catch (Exception e) {
            // keep default value
        }

        return val;
    }

    // parse NV data block
    private String parseSubmodels(byte[] output){
        // Up to three 4-character submodel names sit back to back from ConfigAddress.Submodel1.
        // The loop stops at the first slot equal to emptySubmodelWord, so slots after a gap are
        // never read.
        StringBuilder subModList = new StringBuilder(100);
        long word = 0;
        boolean validWord = false;
        int i = 0;

        for(i=0;i<3;i++) {
            // No byte is masked with 0xFF, so each one sign-extends before the OR. A slot of four
            // 0xFF bytes therefore combines to -1, which is the emptySubmodelWord value.
            word = output[ConfigAddress.Submodel1.getCode() + (i*4)]                 |
                   (long)output[ConfigAddress.Submodel1.getCode() + (i*4) + 1] << 8  |
                   (long)output[ConfigAddress.Submodel1.getCode() + (i*4) + 2] << 16 |
                   (long)output[ConfigAddress.Submodel1.getCode() + (i*4) + 3] << 24;

            // check valid word
            validWord = (word != emptySubmodelWord);

            // An empty first slot ends the loop at once, and the method returns null.
            if(validWord == false)
                break;

            // append submodel name
            subModList.append((char)output[ConfigAddress.Submodel1.getCode() + (i*4) + 0]);
            subModList.append((char)output[ConfigAddress.Submodel1.getCode() + (i*4) + 1]);
            subModList.append((char)output[ConfigAddress.Submodel1.getCode() + (i*4) + 2]);
            subModList.append((char)output[ConfigAddress.Submodel1.getCode() + (i*4) + 3]);
        }

        // trim extra white spaces and check empty
        String val = subModList.toString().trim();
        // Slots holding only spaces or NULs trim to nothing. An empty result becomes null, which
        // readBoardInfo uses to leave submodels out of displayName. For example, slots "AB  ", "C
        // " and then four 0xFF bytes give "AB  C".
        if(val.length() == 0)
            val = null;

        return val;
    }

    private long parsePassword(byte[] output){
        long val = NumberUtils.toLong( NumberUtils.pack32(
                output[ConfigAddress.Password.getCode() + 3],
                output[ConfigAddress.Password.getCode() + 2],
                output[ConfigAddress.Password.getCode() + 1],
                output[ConfigAddress.Password.getCode() + 0]
        ));

        return val;
    }

    private String formatIp(byte[] output){
        // Octets print from the highest address down, so the address is stored least significant
        // octet first. Bytes 01 00 A8 C0 in memory print in the order C0, A8, 00, 01.
        String val = String.format("%1$d.%2$d.%3$d.%4$d",
                NumberUtils.toUnsigned(output[ConfigAddress.IP.getCode() + 3]),
                NumberUtils.toUnsigned(output[ConfigAddress.IP.getCode() + 2]),
                NumberUtils.toUnsigned(output[ConfigAddress.IP.getCode() + 1]),
                NumberUtils.toUnsigned(output[ConfigAddress.IP.getCode() + 0]));

        return val;
    }

    private String formatNetmask(byte[] output){
        // Uses the same byte order as formatIp.
        String val = String.format("%1$d.%2$d.%3$d.%4$d",
                NumberUtils.toUnsigned(output[ConfigAddress.Netmask.getCode() + 3]),
                NumberUtils.toUnsigned(output[ConfigAddress.Netmask.getCode() + 2]),
                NumberUtils.toUnsigned(output[ConfigAddress.Netmask.getCode() + 1]),
                NumberUtils.toUnsigned(output[ConfigAddress.Netmask.getCode() + 0]));

        return val;
    }

    private String formatRouterIp(byte[] output){
        String val = String.format("%1$d.%2$d.%3$d.%4$d",
                NumberUtils.toUnsigned(output[ConfigAddress.RouterIP.getCode() + 3]),
                NumberUtils.toUnsigned(output[ConfigAddress.RouterIP.getCode() + 2]),
                NumberUtils.toUnsigned(output[ConfigAddress.RouterIP.getCode() + 1]),
                NumberUtils.toUnsigned(output[ConfigAddress.RouterIP.getCode() + 0]));

        return val;
    }

    private String formatDnsIp(byte[] output){
        String val = String.format("%1$d.%2$d.%3$d.%4$d",
                NumberUtils.toUnsigned(output[ConfigAddress.DnsIP.getCode() + 3]),
                NumberUtils.toUnsigned(output[ConfigAddress.DnsIP.getCode() + 2]),
                NumberUtils.toUnsigned(output[ConfigAddress.DnsIP.getCode() + 1]),
                NumberUtils.toUnsigned(output[ConfigAddress.DnsIP.getCode() + 0]));

        return val;
    }

    private byte[] parseMacAddr(byte[] output){
        // MAC bytes keep their stored order, unlike the IP fields: four bytes from MacAddr0, then
        // the first two bytes of MacAddr1.
        byte[] val = new byte[]{
                output[ConfigAddress.MacAddr0.getCode() + 0],
                output[ConfigAddress.MacAddr0.getCode() + 1],
                output[ConfigAddress.MacAddr0.getCode() + 2],
                output[ConfigAddress.MacAddr0.getCode() + 3],
                output[ConfigAddress.MacAddr1.getCode() + 0],
                output[ConfigAddress.MacAddr1.getCode() + 1]
        };

        return val;
    }
    private byte[] parseMacAddrFactory(byte[] output){
        // Uses the same layout as parseMacAddr, taken from the factory copy of the address.
        byte[] val = new byte[]{
                output[ConfigAddress.MacAddr0Factory.getCode() + 0],
                output[ConfigAddress.MacAddr0Factory.getCode() + 1],
                output[ConfigAddress.MacAddr0Factory.getCode() + 2],
                output[ConfigAddress.MacAddr0Factory.getCode() + 3],
                output[ConfigAddress.MacAddr1Factory.getCode() + 0],
                output[ConfigAddress.MacAddr1Factory.getCode() + 1]
        };

        return val;
    }

    private long parseSerialNumber(byte[] output){
        long val = NumberUtils.toLong( NumberUtils.pack32(
                output[ConfigAddress.SerialNumber.getCode() + 3],
                output[ConfigAddress.SerialNumber.getCode() + 2],
                output[ConfigAddress.SerialNumber.getCode() + 1],
                output[ConfigAddress.SerialNumber.getCode() + 0]
        ));

        return val;
    }

    private long parseBoardConfig(byte[] output){
        // readNvData calls this once per flag it tests. Each call decodes the same buffer again,
        // so the repeated calls agree.
        long val = NumberUtils.toLong( NumberUtils.pack32(
                output[ConfigAddress.BoardConfig.getCode() + 3],
                output[ConfigAddress.BoardConfig.getCode() + 2],
                output[ConfigAddress.BoardConfig.getCode() + 1],
                output[ConfigAddress.BoardConfig.getCode() + 0]
        ));

        return val;
    }

    private long parseExPortDevices(byte[] output){
        long val = NumberUtils.toLong( NumberUtils.pack32(
                output[ConfigAddress.ExPortDevices.getCode() + 3],
                output[ConfigAddress.ExPortDevices.getCode() + 2],
                output[ConfigAddress.ExPortDevices.getCode() + 1],
                output[ConfigAddress.ExPortDevices.getCode() + 0]
        ));

        return val;
    }

    // read complete status
    public ResultStatus readBoardInfo(Status status) {
        // The order of the three reads matters. boardModel comes from the firmware block, boardPn
        // from the company block and submodels from the NV block, and all three feed the code
        // below. On an early return, status keeps whatever the earlier reads filled in.
        ResultStatus result = readFirmwareInfo(status);
        if (result.code != ResultCode.Success)
            return result;

        result = readCompanyInfo(status);
        if (result.code != ResultCode.Success)
            return result;

        result = readNvData(status);
        if (result.code != ResultCode.Success)
            return result;

        // parse part number, prefix
        String[] splitPn = status.boardPn.split("-");
        status.pnPrefix = String.format("%s", splitPn.length > 0 ? splitPn[0] : "");
        status.pnRevision = String.format("%s", splitPn.length > 1 ? splitPn[1] : "");
        // displayName then joins pnPrefix, boardModel and, when present, submodels with dashes.
        // For example, AB, M1 and S gives AB-M1-S, or AB-M1 when submodels is null.
        status.pnSuffix = String.format("%s", splitPn.length > 2 ? splitPn[2] : "");

        // generate display name
        if(status.submodels != null){
            // board model plus submodels
            status.displayName = String.format("%s-%s-%s", status.pnPrefix, status.boardModel, status.submodels);
        }else{
            // just board model
            status.displayName = String.format("%s-%s", status.pnPrefix, status.boardModel);
        }

        return result;
    }

    /**
     * Going through Date and back makes diff equal to (currentSeconds - powerUpSeconds) * 1000 ms.
     * Each larger unit is then an integer division of the unit below it, taken before any
     * wrapping.
     */
    public String formatDuration(long powerUpSeconds, long currentSeconds) {
        long diff = 0;
        long diffSeconds = 0;
        long diffMinutes = 0;
        long diffHours = 0;
        long diffDays = 0;

        Date d1 = toDate(powerUpSeconds);
        Date d2 = toDate(currentSeconds);

        diff =  d2.getTime() - d1.getTime();
        diffSeconds = diff / 1000;
        diffMinutes = diffSeconds / 60;
        diffHours = diffMinutes / 60;
        diffDays = diffHours / 24;

        // Days are left unbounded while the smaller units wrap. 90061 s gives 1501 minutes, 25
        // hours and 1 day, which wrap to 1d, 1h, 1m, 1s.
        if(diffSeconds >= 60){
            diffSeconds = diffSeconds % 60;
        }
        if(diffMinutes >= 60){
            diffMinutes = diffMinutes % 60;
        }
        if(diffHours >= 24){
            diffHours = diffHours % 24;
        }

        return String.format("%1$dd, %2$dh, %3$dm, %4$ds", diffDays, diffHours, diffMinutes, diffSeconds);
    }

    public Date toDate(long epochSeconds){
        // The multiplication is done in long arithmetic, so large epoch-second values do not hit
        // int overflow.
        return new Date(epochSeconds*1000L);
    }

    // read firmware version, dates, board info
    public ResultStatus readFirmwareInfo(Status status) {
        ResultStatus result = new ResultStatus();
        Request request = new Request();
        Response response = new Response();
        // The new buffer starts zeroed, so fields beyond the received data decode as zero or as
        // empty strings.
        byte[] output = new byte[512];

        request.password = this.settings.getPassword();
        request.protocol = this.settings.getProtoVersion();
        request.type = (byte)Command.GetOutput.getCode();
        request.id = (byte)CommandType.GetBoardInfo.getCode();
        request.args = new byte[1];
        // The single argument selects which info block the board returns. readCompanyInfo and
        // readNvData differ from this method only in this value and in what they parse.
        request.args[0] = (byte)InfoBlock.FirmwareInfo.getCode();
        request.argSize = (short)request.args.length;

        // send command
        result.code = connection.sendAndReceive(request, response);
        // On a failed transfer, status is left untouched and the transport code is returned.
        if (result.code == ResultCode.Success) {
            copyInfoBlock(response, output);
            // fill status information block
            status.firmwareVersion = parseFirmVer(output);
            status.firmwareDate = parseFirmDate(output);
            status.firmwareName = parseFirmName(output);
            status.firmwareBranch = parseFirmBranch(output);
            status.boardModel = parseBoardModel(output);
            status.powerUpTime = parsePowerUpTime(output);
            status.currentTime = parseCurrentTime(output);
            status.minScp = parseFirmwareMinScp(output);
            status.boardMode = parseBoardMode(output);
            status.statusBits = parseStatusBits(output);
            // rtcFail depends on statusBits being set on the line before, so these two lines must
            // stay in this order.
            status.rtcFail = NumberUtils.hasFlag(status.statusBits, RtcStatus.RtcFail.getCode());
        }

        return result;
    }

    // format epoch time to string
    public String formatDateTime(long epochSeconds) {
        // The output is always in UTC, whatever the JVM default zone is. The Calendar round-trip
        // does not move the instant, so 86400 prints 02/01/1970 00:00:00.
        Calendar cal = Calendar.getInstance();
        cal.setTime(toDate(epochSeconds));

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(cal.getTime());
    }

    /**
     * Fills only the four text fields of the company block. readBoardInfo later splits boardPn.
     */
    public ResultStatus readCompanyInfo(Status status) {
        ResultStatus result = new ResultStatus();
        Request request = new Request();
        Response response = new Response();
        byte[] output = new byte[512];

        request.password = this.settings.getPassword();
        request.protocol = this.settings.getProtoVersion();
        request.type = (byte)Command.GetOutput.getCode();
        request.id = (byte)CommandType.GetBoardInfo.getCode();
        request.args = new byte[1];
        request.args[0] = (byte)InfoBlock.CompanyInfo.getCode();
        request.argSize = (short)request.args.length;

        // send command
        result.code = connection.sendAndReceive(request, response);
        if (result.code == ResultCode.Success) {
            copyInfoBlock(response, output);
            // fill status information block
            status.manufacturerName = parseManufacturerName(output);
            status.contactInfo = parseContactInfo(output);
            status.ceo = parseCeo(output);
            status.boardPn = parseBoardPn(output);
        }

        return result;
    }

    /**
     * Reads network addresses, identifiers and boot flags from the board's non-volatile data
     * block.
     */
    public ResultStatus readNvData(Status status) {
        ResultStatus result = new ResultStatus();
        Request request = new Request();
        Response response = new Response();
        byte[] output = new byte[512];

        request.password = this.settings.getPassword();
        request.protocol = this.settings.getProtoVersion();
        request.type = (byte)Command.GetOutput.getCode();
        request.id = (byte)CommandType.GetBoardInfo.getCode();
        request.args = new byte[1];
        request.args[0] = (byte)InfoBlock.NvData.getCode();
        request.argSize = (short)request.args.length;

        // send command
        result.code = connection.sendAndReceive(request, response);
        if (result.code == ResultCode.Success) {
            copyInfoBlock(response, output);
            // fill status information block
            status.password = parsePassword(output);
            status.ip = formatIp(output);
            status.netmask = formatNetmask(output);
            status.routerIp = formatRouterIp(output);
            status.dnsIp = formatDnsIp(output);
            status.macAddr = parseMacAddr(output);
            status.macAddrFactory = parseMacAddrFactory(output);
            status.serialNumber = parseSerialNumber(output);
            status.submodels = parseSubmodels(output);
            // Each flag test casts the long back to int, which keeps the low 32 bits that pack32
            // produced.
            status.bootloaderStart = NumberUtils.hasFlag((int)parseBoardConfig(output), BootStage.BootloaderStart.getCode());
            status.lcdEnabled = NumberUtils.hasFlag((int)parseBoardConfig(output), BootStage.LcdEnabled.getCode());
            status.lcdWelcome = NumberUtils.hasFlag((int)parseBoardConfig(output), BootStage.LcdWellcome.getCode());
            status.bootBoardMode = NumberUtils.hasFlag((int)parseBoardConfig(output), BootStage.BoardMode.getCode());
            status.exPortDevices = parseExPortDevices(output);
            // The ExPortDevices word is decoded once as a stored value and again for each
            // device-model flag.
            status.stx570 = NumberUtils.hasFlag((int)parseExPortDevices(output), DeviceModel.STX570.getCode());
            status.stx581 = NumberUtils.hasFlag((int)parseExPortDevices(output), DeviceModel.STX581.getCode());
        }

        return result;
    }
}
