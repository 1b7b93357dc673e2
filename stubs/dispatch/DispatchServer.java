/*
 * Stand-in for the taxi dispatch server, which cannot be had here. Plain JDK, no Android: a TLS
 * server on a port given at start, whose certificate is the app's R.raw.ssl_certification_new
 * (its key pair is dispatch.p12 beside this file). It reads the app's frames in their layout
 * (17-byte header, payload, BCC and ETX tail; little-endian integers, EUC-KR text) and answers from
 * what it receives and its own state. It is not the real server.
 *
 *   java stubs/dispatch/DispatchServer.java PORT [ID:PW:PHONE:CID ...]
 */
package dispatch;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DispatchServer implements AutoCloseable {
    static final Charset TEXT = Charset.forName("EUC-KR");
    static final byte STX0 = 0x02, STX1 = 0x53, ETX0 = 0x45, ETX1 = 0x03;

    // what the app sends
    static final byte VERSION = 0x20, DUMMY = 0x25, VERSION_CID = 0x2A, WEBLOGIN = 0x2B;
    // what the app reads
    static final byte REV_VERSION = 0x60, REV_DUMMY = 0x65, REV_WEB_NO_AUTH = 0x75, REV_WEB_AUTH = 0x76;

    /** A web account: id, password, the phone number it stands for and the customer id. */
    static class Account {
        final String password, phone;
        final int cid;

        Account(String password, String phone, int cid) {
            this.password = password;
            this.phone = phone;
            this.cid = cid;
        }
    }

    private final ServerSocket server;
    private final Map<String, Account> accounts = new HashMap<>();
    /** Opcodes in the order they arrived, for whoever runs the stand-in. */
    public final List<Byte> received = new ArrayList<>();

    public DispatchServer(int port, String keyStore, String... accounts) throws Exception {
        for (String account : accounts) {
            String[] f = account.split(":");
            this.accounts.put(f[0], new Account(f[1], f[2], Integer.parseInt(f[3])));
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, "dispatch".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "dispatch".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = tls.getServerSocketFactory().createServerSocket(port, 10, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "dispatch-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> serve(client), "dispatch-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] header = new byte[17];
            while (true) {
                in.readFully(header);
                int length = (header[15] & 0xFF) | (header[16] & 0xFF) << 8;
                byte[] payload = new byte[length];
                in.readFully(payload);
                byte[] tail = new byte[3];
                in.readFully(tail);
                if (header[0] != STX0 || header[1] != STX1 || tail[0] != bcc(payload)
                        || tail[1] != ETX0 || tail[2] != ETX1) continue;
                String phone = text(header, 2, 12);
                synchronized (this) {
                    received.add(header[14]);
                    answer(header[14], phone, payload, out);
                }
            }
        } catch (IOException e) {
            // the app closed the link
        }
    }

    private void answer(byte opcode, String phone, byte[] p, OutputStream out) throws IOException {
        switch (opcode) {
            case DUMMY:
                send(out, phone, REV_DUMMY, new Payload());
                break;
            case VERSION:
            case VERSION_CID: {
                String version = text(p, 1, p[0]);
                send(out, phone, REV_VERSION, new Payload().str(version).b(0).b(1).b(0));
                break;
            }
            case WEBLOGIN: {
                int idLength = (p[0] & 0xFF) | (p[1] & 0xFF) << 8;
                String id = text(p, 2, idLength);
                int pwAt = 2 + idLength;
                String pw = text(p, pwAt + 2, (p[pwAt] & 0xFF) | (p[pwAt + 1] & 0xFF) << 8);
                Account account = accounts.get(id);
                if (account == null || !account.password.equals(pw)) {
                    send(out, phone, REV_WEB_NO_AUTH, new Payload());
                } else {
                    send(out, account.phone, REV_WEB_AUTH, new Payload().str(account.phone).i(account.cid).b(0).b(0));
                }
                break;
            }
            default:
                break;
        }
    }

    /** A payload as the app reads it: little-endian integers, a length byte before text. */
    static class Payload {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Payload b(int v) {
            bytes.write(v);
            return this;
        }

        Payload i(int v) {
            for (int k = 0; k < 4; k++) bytes.write(v >> (8 * k));
            return this;
        }

        Payload str(String s) {
            byte[] t = s.getBytes(TEXT);
            bytes.write(t.length);
            bytes.write(t, 0, t.length);
            return this;
        }

        Payload fixed(String s, int size) {
            byte[] field = new byte[size];
            byte[] t = s.getBytes(TEXT);
            System.arraycopy(t, 0, field, 0, Math.min(size, t.length));
            bytes.write(field, 0, size);
            return this;
        }
    }

    static void send(OutputStream out, String phone, byte opcode, Payload payload) throws IOException {
        byte[] p = payload.bytes.toByteArray();
        byte[] frame = new byte[17 + p.length + 3];
        frame[0] = STX0;
        frame[1] = STX1;
        byte[] number = phone.getBytes(TEXT);
        System.arraycopy(number, 0, frame, 2, Math.min(12, number.length));
        frame[14] = opcode;
        frame[15] = (byte) p.length;
        frame[16] = (byte) (p.length >> 8);
        System.arraycopy(p, 0, frame, 17, p.length);
        frame[17 + p.length] = bcc(p);
        frame[18 + p.length] = ETX0;
        frame[19 + p.length] = ETX1;
        out.write(frame);
        out.flush();
    }

    static byte bcc(byte[] p) {
        byte b = 0;
        for (byte x : p) b ^= x;
        return b;
    }

    static String text(byte[] b, int offset, int length) {
        int end = offset;
        while (end < offset + length && b[end] != 0) end++;
        return new String(b, offset, end - offset, TEXT);
    }

    public static void main(String[] args) throws Exception {
        String[] accounts = new String[args.length - 1];
        System.arraycopy(args, 1, accounts, 0, accounts.length);
        DispatchServer server = new DispatchServer(Integer.parseInt(args[0]), "stubs/dispatch/dispatch.p12", accounts);
        System.out.println("dispatch stand-in on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }
}
