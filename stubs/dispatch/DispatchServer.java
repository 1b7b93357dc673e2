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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DispatchServer implements AutoCloseable {
    static final Charset TEXT = Charset.forName("EUC-KR");
    static final byte STX0 = 0x02, STX1 = 0x53, ETX0 = 0x45, ETX1 = 0x03;

    // what the app sends
    static final byte VERSION = 0x20, ALLOC = 0x22, CANCEL = 0x23, DUMMY = 0x25, LOCATION = 0x27,
            RATING = 0x28, VERSION_CID = 0x2A, WEBLOGIN = 0x2B;
    // what the app reads
    static final byte REV_VERSION = 0x60, REV_ALLOC = 0x62, REV_CANCEL = 0x63, REV_DUMMY = 0x65,
            REV_ALLOC_RESULT = 0x66, REV_LOCATION = 0x68, REV_HISTORY = 0x6A, REV_COUNT = 0x74,
            REV_WEB_NO_AUTH = 0x75, REV_WEB_AUTH = 0x76;
    // ride states, the same numbers in allocation results and in the history
    static final byte SUCCESS = 6, STEP_ON = 7, STEP_DOWN = 8, CANCELLED = 9;
    static final byte CLIENT_CANCEL = 1;
    /** How far off the car starts (degrees of longitude), and how many location requests it takes to arrive. */
    static final double CAR_OFFSET = 0.004;
    static final int STEPS_TO_ARRIVE = 3;
    static final String[][] CARS = {{"12가3456", "01011112222"}, {"34나5678", "01033334444"}};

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

    /** A ride: the request's places, the car sent for it and how far it has come. */
    static class Ride {
        int aid, x, y, destX, destY, carX, carY, steps, fee;
        byte state = SUCCESS, carType;
        String phone, poi, addr, dest, carNo, driverPhone;
        byte[] called = date(), boarded = {70, 1, 1, 0, 0, 0}, alighted = {70, 1, 1, 0, 0, 0};

        boolean active() {
            return state == SUCCESS || state == STEP_ON;
        }
    }

    private final ServerSocket server;
    private final List<Ride> rides = new ArrayList<>();
    private int nextAid = 5001;
    /** Ratings as "AID_score_opinion", in the order they came. */
    public final List<String> ratings = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Account> accounts = new HashMap<>();
    /** Opcodes in the order they arrived, for whoever runs the stand-in. */
    public final List<Byte> received = Collections.synchronizedList(new ArrayList<>());
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<>());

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
        synchronized (clients) { // a server going down ends its links too
            for (Socket client : clients) client.close();
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                clients.add(client);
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
                history(out, phone);
                break;
            }
            case ALLOC: {
                Ride ride = new Ride();
                int[] at = {0};
                ride.phone = phone;
                ride.poi = field(p, at);
                ride.addr = field(p, at);
                field(p, at);
                ride.dest = field(p, at);
                field(p, at);
                field(p, at);
                ride.x = int32(p, at[0]);
                ride.y = int32(p, at[0] + 4);
                ride.destX = int32(p, at[0] + 8);
                ride.destY = int32(p, at[0] + 12);
                ride.carType = p[at[0] + 16];
                ride.aid = nextAid++;
                String[] car = CARS[ride.aid % CARS.length];
                ride.carNo = car[0];
                ride.driverPhone = car[1];
                ride.carX = ride.x + (int) (CAR_OFFSET * 1000000);
                ride.carY = ride.y;
                rides.add(ride);
                send(out, phone, REV_ALLOC, new Payload().i(ride.aid).b(0).b(0).b(0).b(0));
                new Thread(() -> { // the dispatcher takes a moment to find the car
                    try {
                        Thread.sleep(500);
                        synchronized (this) {
                            result(out, ride, (byte) 0);
                        }
                    } catch (Exception e) {
                        // the app closed the link
                    }
                }).start();
                break;
            }
            case LOCATION: {
                Ride ride = active(phone);
                if (ride == null) break;
                ride.steps++;
                double left = CAR_OFFSET * Math.max(0, STEPS_TO_ARRIVE - ride.steps) / STEPS_TO_ARRIVE;
                ride.carX = ride.x + (int) Math.round(left * 1000000);
                send(out, phone, REV_LOCATION, new Payload().i(ride.aid).i(ride.carX).i(ride.carY)
                        .i((int) metres(ride.x, ride.y, ride.carX, ride.carY)));
                if (ride.steps == STEPS_TO_ARRIVE) {
                    ride.state = STEP_ON;
                    ride.boarded = date();
                    result(out, ride, (byte) 0);
                } else if (ride.steps > STEPS_TO_ARRIVE) {
                    ride.state = STEP_DOWN;
                    ride.alighted = date();
                    ride.fee = 4800 + 100 * (int) (metres(ride.x, ride.y, ride.destX, ride.destY) / 132);
                    result(out, ride, (byte) 0);
                }
                break;
            }
            case CANCEL: {
                int aid = int32(p, 0);
                send(out, phone, REV_CANCEL, new Payload().i(aid).b(0).b(0).b(0).b(0));
                for (Ride ride : rides) {
                    if (ride.aid == aid && ride.active()) {
                        ride.state = CANCELLED;
                        result(out, ride, CLIENT_CANCEL);
                    }
                }
                history(out, phone);
                break;
            }
            case RATING: {
                byte[] opinion = new byte[(p[5] & 0xFF) | (p[6] & 0xFF) << 8];
                System.arraycopy(p, 7, opinion, 0, opinion.length);
                ratings.add(int32(p, 0) + "_" + p[4] + "_" + new String(opinion, TEXT));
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

    /** The waiting counts, then the phone's rides as the history frame. */
    private void history(OutputStream out, String phone) throws IOException {
        int waiting = 0, mine = 0, count = 0;
        Payload rows = new Payload();
        for (Ride ride : rides) {
            if (ride.active()) waiting++;
            if (!ride.phone.equals(phone)) continue;
            if (ride.active()) mine = waiting;
            count++;
            rows.i(ride.aid).i(ride.fee).b(ride.state).b(ride.carType);
            rows.bytes.write(ride.boarded, 0, 6);
            rows.bytes.write(ride.alighted, 0, 6);
            rows.str(ride.carNo);
        }
        send(out, phone, REV_COUNT, new Payload().i(waiting).i(mine).i(0).i(waiting));
        Payload list = new Payload().b(count);
        rows.bytes.writeTo(list.bytes);
        send(out, phone, REV_HISTORY, list);
    }

    private Ride active(String phone) {
        for (Ride ride : rides) if (ride.phone.equals(phone) && ride.active()) return ride;
        return null;
    }

    /** The allocation result (0x66) for a ride in its present state. */
    private static void result(OutputStream out, Ride ride, byte cancelType) throws IOException {
        Payload r = new Payload().i(ride.aid).b(ride.state).b(1);
        r.bytes.write(ride.called, 0, 6);
        r.str(ride.poi).str(ride.addr).str(ride.dest).fixed(ride.carNo, 13).fixed(ride.driverPhone, 13)
                .i(ride.carX).i(ride.carY).i(ride.x).i(ride.y).i(ride.destX).i(ride.destY)
                .b(cancelType).b(ride.carType).b(0).b(0).b(0);
        send(out, ride.phone, REV_ALLOC_RESULT, r);
    }

    /** Now as the app keeps dates: yy, MM, dd, HH, mm, ss. */
    static byte[] date() {
        java.time.LocalDateTime t = java.time.LocalDateTime.now();
        return new byte[] {(byte) (t.getYear() % 100), (byte) t.getMonthValue(), (byte) t.getDayOfMonth(),
                (byte) t.getHour(), (byte) t.getMinute(), (byte) t.getSecond()};
    }

    static double metres(int x1, int y1, int x2, int y2) {
        double lat = Math.toRadians((y1 + y2) / 2e6);
        double dx = (x2 - x1) / 1e6 * 111320 * Math.cos(lat), dy = (y2 - y1) / 1e6 * 110540;
        return Math.sqrt(dx * dx + dy * dy);
    }

    static int int32(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    /** Text with a two-byte length before it; at[0] moves past it. */
    static String field(byte[] b, int[] at) {
        int length = (b[at[0]] & 0xFF) | (b[at[0] + 1] & 0xFF) << 8;
        String s = new String(b, at[0] + 2, length, TEXT);
        at[0] += 2 + length;
        return s;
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
