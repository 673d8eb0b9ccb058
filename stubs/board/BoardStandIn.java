/*
 * Stand-in for the controller board, for running and testing Virtual-HMI without a device.
 *
 * It answers the app's UDP requests (NetHMI keys and values, GetBoardInfo, BoardConfig SetRtcTime,
 * a quiet Reset) in the format the app's transport writes and checks, and writes a line naming each
 * received NetHMI command back to the panel's LCD as a NetHMI String frame. It is built only from
 * the app's own callers; it is not the board's firmware.
 *
 * Run:  java stubs/board/BoardStandIn.java [--address 127.0.0.2] [--port 4950] [--password 0]
 *                                          [--hmi-port 4982]
 * The app binds its own socket to the board's port on the wildcard address, so the stand-in binds
 * another loopback address (127.0.0.2 by default, which Linux routes to loopback) at that port.
 */
package board;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BoardStandIn implements AutoCloseable {

    // Request header: password (4, LE), protocol, type, argSize (2, LE), id, then args.
    private static final int REQUEST_HEADER = 9;
    private static final int PROTOCOL = 2;
    private static final int PROTOCOL_MASK = 0x07;
    private static final int TYPE_GET_OUTPUT = 0x55;
    private static final int TYPE_QUIET = 0xFA;

    // Command ids (CommandType)
    private static final int CMD_NONE = 0;
    private static final int CMD_RESET = 1;
    private static final int CMD_BOARD_CONFIG = 3;
    private static final int CMD_GET_BOARD_INFO = 4;
    private static final int CMD_NET_HMI = 7;

    // Reply status (ReturnStatus) and command status (CommandStatus)
    private static final int STATUS_OK = 0;
    private static final int STATUS_PASSWORD = 1;
    private static final int STATUS_TYPE = 2;
    private static final int STATUS_INTERNAL = 3;
    private static final int STATUS_PROTOCOL = 4;
    private static final int STATUS_ARGS = 5;
    private static final int CMD_STATUS_UNKNOWN = 1;

    // BoardConfig subcommand SetRtcTime and its results (config ResultCode)
    private static final int CONFIG_SET_RTC_TIME = 7;
    private static final int CONFIG_OK = 0;
    private static final int CONFIG_ERROR_WRITE = 1;

    // NetHMI reply status (ResponseStatus) and key types (KeyType)
    private static final int NET_HMI_OK = 0;
    private static final int NET_HMI_INVALID_SIZE = 2;
    private static final int KEY_MENU = 1;
    private static final int KEY_FUNCTION = 2;
    private static final int KEY_ACTION = 3;
    private static final int KEY_NUMERIC = 4;
    private static final int KEY_ANALOG = 5;
    private static final String[] ACTIONS = {
        null, "On", "Off", "Start", "Stop", "Reload", "Alarm", "Yes", "No", "Up", "Down", "Right", "Left"
    };

    // The board's own settings
    private static final int FIRMWARE_VERSION = 105;
    private static final int FIRMWARE_DATE = 20190127;
    private static final String FIRMWARE_NAME = "StandIn";
    private static final int FIRMWARE_BRANCH = 1;
    private static final String BOARD_MODEL = "STX8081";
    private static final int MIN_SCP = 3;
    private static final int BOARD_MODE_PLC = 2;
    private static final String MANUFACTURER = "Stand-in Boards";
    private static final String CONTACT = "support@example.com";
    private static final String CEO = "A. Stand-in";
    private static final String PART_NUMBER = "PN8081-2-A";
    private static final int NETMASK = 0xFFFFFF00;
    private static final int ROUTER = 0x7F000001;
    private static final int DNS = 0x7F000001;
    private static final byte[] MAC = {0x02, 0x00, 0x00, 0x00, (byte) 0x80, (byte) 0x81};
    private static final int SERIAL_NUMBER = 8081001;
    private static final String SUBMODEL = "WIFI";

    private final String address;
    private final int port;
    private final int password;
    private final int hmiPort;

    /** What the board received and acted upon: "F3", "Value 1234", "RTC 14:30:05 09/03/2000", "Reset". */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private volatile long clockOffsetMillis = 0;
    private volatile long powerUpTime;
    private volatile boolean running;
    private DatagramSocket socket;
    private Thread thread;

    public BoardStandIn(String address, int port, int password, int hmiPort) {
        this.address = address;
        this.port = port;
        this.password = password;
        this.hmiPort = hmiPort;
        this.powerUpTime = currentTime();
    }

    /** Binds address:port and runs the receive loop on a daemon thread. */
    public void start() throws IOException {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(address, port));
        socket.setSoTimeout(200);
        powerUpTime = currentTime();
        running = true;
        thread = new Thread(this::receiveLoop, "board-stand-in");
        thread.setDaemon(true);
        thread.start();
        log("listening on " + address + ":" + port + ", password " + password + ", LCD frames to port " + hmiPort);
    }

    @Override
    public void close() {
        running = false;
        if (socket != null) {
            socket.close();
        }
        if (thread != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The board clock, in epoch seconds. */
    public long currentTime() {
        return Math.floorDiv(System.currentTimeMillis() + clockOffsetMillis, 1000);
    }

    /** When the board last powered up or reset, in epoch seconds on its own clock. */
    public long powerUpTime() {
        return powerUpTime;
    }

    private void receiveLoop() {
        byte[] buffer = new byte[2048];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                continue;
            } catch (IOException e) {
                if (running) {
                    log("receive failed: " + e.getMessage());
                }
                continue;
            }
            try {
                handle(Arrays.copyOf(packet.getData(), packet.getLength()), packet.getSocketAddress());
            } catch (IOException e) {
                log("send failed: " + e.getMessage());
            }
        }
    }

    private void handle(byte[] data, SocketAddress source) throws IOException {
        if (data.length < REQUEST_HEADER) {
            log(source + " short packet of " + data.length + " bytes ignored");
            return;
        }
        int requestPassword = readInt(data, 0);
        int protocol = data[4] & 0xFF;
        int type = data[5] & 0xFF;
        int argSize = (data[6] & 0xFF) | (data[7] & 0xFF) << 8;
        int id = data[8] & 0xFF;
        byte[] args = Arrays.copyOfRange(data, REQUEST_HEADER, data.length);
        boolean quiet = type == TYPE_QUIET;

        Reply reply;
        if (requestPassword != password) {
            reply = new Reply(STATUS_PASSWORD, 0, new byte[0], "wrong password " + requestPassword);
        } else if ((protocol & PROTOCOL_MASK) != PROTOCOL) {
            reply = new Reply(STATUS_PROTOCOL, 0, new byte[0], "unsupported protocol " + protocol);
        } else if (type != TYPE_GET_OUTPUT && !quiet) {
            reply = new Reply(STATUS_TYPE, 0, new byte[0], "unknown type 0x" + Integer.toHexString(type));
        } else if (args.length < argSize) {
            reply = new Reply(STATUS_ARGS, 0, new byte[0], "incomplete args");
        } else {
            reply = execute(id, Arrays.copyOf(args, argSize), source);
        }

        log(source + " " + (quiet ? "quiet " : "") + "id " + id + ": " + reply.note);
        if (!quiet) {
            byte[] out = new byte[6 + reply.output.length];
            out[0] = (byte) reply.status;
            out[1] = (byte) reply.cmdStatus;
            out[2] = (byte) PROTOCOL;
            out[3] = (byte) reply.output.length;
            out[4] = (byte) (reply.output.length >>> 8);
            out[5] = (byte) id;
            System.arraycopy(reply.output, 0, out, 6, reply.output.length);
            socket.send(new DatagramPacket(out, out.length, source));
        }
        if (reply.lcdText != null) {
            sendLcdText(((InetSocketAddress) source).getAddress(), reply.lcdText);
        }
    }

    private Reply execute(int id, byte[] args, SocketAddress source) {
        switch (id) {
            case CMD_NONE:
                return new Reply(STATUS_OK, 0, new byte[0], "None");
            case CMD_RESET:
                powerUpTime = currentTime();
                received.add("Reset");
                return new Reply(STATUS_OK, 0, new byte[0], "Reset");
            case CMD_BOARD_CONFIG:
                return boardConfig(args);
            case CMD_GET_BOARD_INFO:
                return boardInfo(args);
            case CMD_NET_HMI:
                return netHmi(args);
            default:
                return new Reply(STATUS_INTERNAL, CMD_STATUS_UNKNOWN, new byte[0], "unknown command");
        }
    }

    private Reply netHmi(byte[] args) {
        // [length, receiverId, senderId, keyType, valueType, value as 4 bytes big-endian]
        if (args.length < 9) {
            return new Reply(STATUS_OK, 0, new byte[]{NET_HMI_INVALID_SIZE}, "NetHMI too short");
        }
        int keyType = args[3] & 0xFF;
        int code = args[4] & 0xFF;
        int value = (args[5] & 0xFF) << 24 | (args[6] & 0xFF) << 16 | (args[7] & 0xFF) << 8 | (args[8] & 0xFF);
        String text;
        switch (keyType) {
            case KEY_MENU:
                text = "M" + code;
                break;
            case KEY_FUNCTION:
                text = "F" + code;
                break;
            case KEY_ACTION:
                text = code > 0 && code < ACTIONS.length ? ACTIONS[code] : "Action " + code;
                break;
            case KEY_NUMERIC:
                text = "Value " + value;
                break;
            case KEY_ANALOG:
                text = "Track " + code + ": " + value;
                break;
            default:
                text = "Key " + keyType + " " + code + " " + value;
                break;
        }
        received.add(text);
        Reply reply = new Reply(STATUS_OK, 0, new byte[]{NET_HMI_OK}, "NetHMI " + text);
        reply.lcdText = text;
        return reply;
    }

    private Reply boardConfig(byte[] args) {
        if (args.length < 9) {
            return new Reply(STATUS_ARGS, 0, new byte[0], "BoardConfig args incomplete");
        }
        int subcommand = args[0] & 0xFF;
        if (subcommand != CONFIG_SET_RTC_TIME) {
            return new Reply(STATUS_OK, 0, new byte[]{CONFIG_ERROR_WRITE}, "BoardConfig " + subcommand + " not supported");
        }
        // arg1 = second | minute << 8 | hour << 16; arg2 = year | month << 16 | day << 24
        int arg1 = readInt(args, 1);
        int arg2 = readInt(args, 5);
        int second = arg1 & 0xFF;
        int minute = (arg1 >>> 8) & 0xFF;
        int hour = (arg1 >>> 16) & 0xFF;
        int year = arg2 & 0xFFFF;
        int month = (arg2 >>> 16) & 0xFF;
        int day = (arg2 >>> 24) & 0xFF;
        String text = String.format("RTC %02d:%02d:%02d %02d/%02d/%04d", hour, minute, second, day, month, year);
        long seconds;
        try {
            seconds = LocalDateTime.of(year, month, day, hour, minute, second).toEpochSecond(ZoneOffset.UTC);
        } catch (DateTimeException e) {
            return new Reply(STATUS_OK, 0, new byte[]{CONFIG_ERROR_WRITE}, text + " rejected");
        }
        clockOffsetMillis = seconds * 1000 - System.currentTimeMillis();
        received.add(text);
        return new Reply(STATUS_OK, 0, new byte[]{CONFIG_OK}, text);
    }

    private Reply boardInfo(byte[] args) {
        if (args.length < 1) {
            return new Reply(STATUS_ARGS, 0, new byte[0], "GetBoardInfo without block");
        }
        byte[] block;
        switch (args[0]) {
            case 0:
                block = firmwareInfo();
                break;
            case 1:
                block = companyInfo();
                break;
            case 2:
                block = nvData();
                break;
            default:
                // non-zero op status: no such block
                return new Reply(STATUS_OK, 0, new byte[]{1, 0, 0}, "GetBoardInfo no block " + args[0]);
        }
        // op status, info size (2 bytes, LE), then the block
        byte[] output = new byte[3 + block.length];
        output[1] = (byte) block.length;
        output[2] = (byte) (block.length >>> 8);
        System.arraycopy(block, 0, output, 3, block.length);
        return new Reply(STATUS_OK, 0, output, "GetBoardInfo block " + args[0]);
    }

    // Offsets as in FirmwareInfoField, CompanyInfoField and ConfigAddress.
    private byte[] firmwareInfo() {
        byte[] block = new byte[0x57];
        block[0x00] = (byte) FIRMWARE_VERSION;
        block[0x01] = (byte) (FIRMWARE_VERSION >>> 8);
        writeInt(block, 0x02, FIRMWARE_DATE);
        writeText(block, 0x06, 32, FIRMWARE_NAME);
        block[0x26] = (byte) FIRMWARE_BRANCH;
        writeText(block, 0x27, 36, BOARD_MODEL);
        writeInt(block, 0x4B, (int) powerUpTime);
        writeInt(block, 0x4F, (int) currentTime());
        block[0x53] = (byte) MIN_SCP;
        block[0x54] = (byte) (MIN_SCP >>> 8);
        block[0x55] = (byte) BOARD_MODE_PLC;
        block[0x56] = 0; // StatusBits0, bit 0 (RTC fail) clear
        return block;
    }

    private byte[] companyInfo() {
        byte[] block = new byte[0x68];
        writeText(block, 0x00, 32, MANUFACTURER);
        writeText(block, 0x20, 32, CONTACT);
        writeText(block, 0x40, 20, CEO);
        writeText(block, 0x54, 20, PART_NUMBER);
        return block;
    }

    private byte[] nvData() {
        byte[] block = new byte[84];
        writeInt(block, 8, password);
        writeInt(block, 12, ipv4(address));
        writeInt(block, 16, NETMASK);
        System.arraycopy(MAC, 0, block, 20, 4);
        System.arraycopy(MAC, 4, block, 24, 2);
        System.arraycopy(MAC, 0, block, 28, 4);
        System.arraycopy(MAC, 4, block, 32, 2);
        writeInt(block, 36, SERIAL_NUMBER);
        writeInt(block, 52, ROUTER);
        writeInt(block, 60, DNS);
        writeText(block, 68, 4, SUBMODEL);
        writeInt(block, 72, -1); // empty submodel slots
        writeInt(block, 76, -1);
        return block;
    }

    // A NetHMI String frame: A5 A5, proto, type 0, command String, argument size, then column 0,
    // line 0, clear option ClrLine and the text.
    private void sendLcdText(InetAddress target, String text) throws IOException {
        byte[] ascii = text.getBytes(StandardCharsets.US_ASCII);
        byte[] frame = new byte[9 + ascii.length];
        frame[0] = (byte) 0xA5;
        frame[1] = (byte) 0xA5;
        frame[2] = (byte) PROTOCOL;
        frame[3] = 0;
        frame[4] = 1;
        frame[5] = (byte) (3 + ascii.length);
        frame[6] = 0;
        frame[7] = 0;
        frame[8] = 1;
        System.arraycopy(ascii, 0, frame, 9, ascii.length);
        socket.send(new DatagramPacket(frame, frame.length, target, hmiPort));
    }

    // IPv4 address as an int, a.b.c.d = 0xaabbccdd; 0 if it is not IPv4.
    private static int ipv4(String host) {
        try {
            byte[] bytes = InetAddress.getByName(host).getAddress();
            if (bytes.length == 4) {
                return readBigEndian(bytes);
            }
        } catch (IOException e) {
            // fall through
        }
        return 0;
    }

    private static int readBigEndian(byte[] b) {
        return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
    }

    // 4 bytes, least significant first
    private static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8
                | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
    }

    private static void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >>> 8);
        data[offset + 2] = (byte) (value >>> 16);
        data[offset + 3] = (byte) (value >>> 24);
    }

    // ASCII, cut to width and padded with zeros
    private static void writeText(byte[] data, int offset, int width, String text) {
        byte[] ascii = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(ascii, 0, data, offset, Math.min(width, ascii.length));
    }

    private static void log(String line) {
        System.out.println("[board] " + line);
    }

    private static final class Reply {
        final int status;
        final int cmdStatus;
        final byte[] output;
        final String note;
        String lcdText;

        Reply(int status, int cmdStatus, byte[] output, String note) {
            this.status = status;
            this.cmdStatus = cmdStatus;
            this.output = output;
            this.note = note;
        }
    }

    public static void main(String[] args) throws Exception {
        String address = "127.0.0.2";
        int port = 4950;
        int password = 0;
        int hmiPort = 4982;
        for (int i = 0; i < args.length; i++) {
            String value = i + 1 < args.length ? args[i + 1] : null;
            if (value == null) {
                usage();
                return;
            }
            switch (args[i]) {
                case "--address":
                    address = value;
                    break;
                case "--port":
                    port = Integer.parseInt(value);
                    break;
                case "--password":
                    password = Integer.parseInt(value);
                    break;
                case "--hmi-port":
                    hmiPort = Integer.parseInt(value);
                    break;
                default:
                    usage();
                    return;
            }
            i++;
        }
        BoardStandIn board = new BoardStandIn(address, port, password, hmiPort);
        board.start();
        board.thread.join();
    }

    private static void usage() {
        System.err.println("usage: java stubs/board/BoardStandIn.java [--address 127.0.0.2] [--port 4950]"
                + " [--password 0] [--hmi-port 4982]");
        System.exit(2);
    }
}
