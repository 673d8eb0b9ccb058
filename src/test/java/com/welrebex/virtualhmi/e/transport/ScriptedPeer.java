package com.welrebex.virtualhmi.e.transport;

import com.welrebex.virtualhmi.e.device.ConnectionSettings;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * A board for tests at 127.0.0.3:4950. The client binds the wildcard address at the same port, so
 * the peer takes its own loopback address. Every request is recorded, then answered with whatever
 * the script returns for it (null: no answer).
 */
public class ScriptedPeer implements AutoCloseable {
    public static final String HOST = "127.0.0.3";
    public static final int PORT = 4950;
    private static final byte[] MARK = {(byte) 0xEE};

    private final DatagramSocket socket;
    private final Function<byte[], byte[]> script;
    private final List<byte[]> received = new CopyOnWriteArrayList<>();
    private final Semaphore marks = new Semaphore(0);

    public ScriptedPeer(Function<byte[], byte[]> script) throws IOException {
        this.script = script;
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(HOST, PORT));
        Thread thread = new Thread(this::serve, "scripted-peer");
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers the None handshake (id 0) well and passes every other request to real. */
    public static Function<byte[], byte[]> handshakeThen(Function<byte[], byte[]> real) {
        return req -> id(req) == 0 ? ok(req) : real.apply(req);
    }

    /** Settings whose connection talks to this peer. */
    public static ConnectionSettings settings(double timeoutSeconds, int attempts) {
        ConnectionSettings settings = new ConnectionSettings();
        settings.configure(HOST, PORT, timeoutSeconds, attempts);
        return settings;
    }

    public static int type(byte[] req) { return req[5] & 0xFF; }

    public static int id(byte[] req) { return req[8]; }

    public static byte[] args(byte[] req) { return Arrays.copyOfRange(req, 9, req.length); }

    /** A reply: status, cmdStatus, protocol, outputSize (LE), id, output. */
    public static byte[] reply(int status, int cmdStatus, int protocol, int id, byte... output) {
        byte[] rsp = new byte[6 + output.length];
        rsp[0] = (byte) status;
        rsp[1] = (byte) cmdStatus;
        rsp[2] = (byte) protocol;
        rsp[3] = (byte) output.length;
        rsp[4] = (byte) (output.length >> 8);
        rsp[5] = (byte) id;
        System.arraycopy(output, 0, rsp, 6, output.length);
        return rsp;
    }

    public static byte[] ok(byte[] req, byte... output) { return reply(0, 0, 2, id(req), output); }

    /** Everything received so far, in order, the handshakes included. */
    public List<byte[]> received() { return new ArrayList<>(received); }

    public long count(int type, int id) {
        return received.stream().filter(r -> type(r) == type && id(r) == id).count();
    }

    /** Returns once every datagram sent to the peer before this call has been recorded. */
    public void flush() throws Exception {
        try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            s.send(new DatagramPacket(MARK, 1, InetAddress.getByName(HOST), PORT));
        }
        if (!marks.tryAcquire(1, TimeUnit.SECONDS)) throw new IllegalStateException("peer stalled");
    }

    private void serve() {
        byte[] buf = new byte[2048];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
                byte[] req = Arrays.copyOf(buf, packet.getLength());
                if (Arrays.equals(req, MARK)) {
                    marks.release();
                    continue;
                }
                received.add(req);
                byte[] rsp = script.apply(req);
                if (rsp != null) socket.send(new DatagramPacket(rsp, rsp.length, packet.getSocketAddress()));
            } catch (IOException closed) {
                return;
            }
        }
    }

    @Override
    public void close() { socket.close(); }
}
