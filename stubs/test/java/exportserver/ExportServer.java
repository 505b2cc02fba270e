// Plain stand-in for the simulator's export server (not the real one): a small JDK-only TCP server
// on 127.0.0.1 that speaks the app's frame protocol (marker "<@$@>", 1 type byte, 4-byte
// little-endian body length, body). It answers image requests 0/1/2 with freshly drawn PNGs
// (types 4/10/6), logs and records type-3 commands and 50/51 rate requests, and sends every client
// a type-11 state line and a type-5 lamp frame about every 500 ms, built from its public fields.
// Run: java stubs/test/java/exportserver/ExportServer.java [port]   (default port 22268)
package exportserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicIntegerArray;
import javax.imageio.ImageIO;

public final class ExportServer implements AutoCloseable {
    public static final int DEFAULT_PORT = 22268;
    static final byte[] MARKER = "<@$@>".getBytes(StandardCharsets.US_ASCII);
    static final int MAX_BODY = 1 << 16;               // larger lengths are treated as garbage
    static final int[] IMAGE_REPLY = {4, 10, 6};       // request 0/1/2 -> flags/panel/status reply
    static final Color[] IMAGE_COLOUR = {new Color(170, 40, 40), new Color(40, 140, 60), new Color(40, 70, 190)};

    static { System.setProperty("java.awt.headless", "true"); }

    /** Type-3 command bodies ("C,device,code,value") in arrival order; thread-safe. */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    /** The 24 fields of the type-11 line (see CockpitState case 11). Replace or edit at will. */
    public volatile String[] state = {
        "ILS03",        // 0: 3-char text + number 0..9
        "T125X3",       // 1: skipped char, 4-char TACAN label (index 3 'X'/'Y'), digit
        "325.1501112",  // 2: '2'..'4', 6 freq chars, 2 dial digits, 2-digit band
        "12.3.425AM11", // 3: primary clock: >= 12 chars, digits at 10 and 11
        "13.4.550FM21", // 4: secondary clock
        "00",           // 5: two digits
        "1", "0", "2", "1", "0", "1",      // 6..11: switch positions
        "0", "0", "0", "0", "0", "0",      // 12..17: unused by the app
        "1", "0", "2",                     // 18..20: switch positions
        "1",            // 21: "0"/"1"/other
        "0.1", "0.2"};  // 22, 23: floats (scaled by 10)
    /** The 48 lamp bits of the type-5 frame, plus the master-caution flag. */
    public volatile boolean[] lamps = new boolean[48];
    public volatile boolean masterCaution;
    /** Time between periodic type-11/type-5 sends to each client. */
    public volatile long periodMillis = 500;

    private final int port;
    private final AtomicIntegerArray requests = new AtomicIntegerArray(256);
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private volatile ServerSocket server;
    private volatile boolean closed;
    private Thread acceptThread;

    public ExportServer(int port) { this.port = port; }

    /** Binds to 127.0.0.1 and serves on background daemon threads; returns once bound. */
    public synchronized void start() throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        acceptThread = daemon("export-accept", this::acceptLoop);
    }

    /** The bound port (useful when constructed with port 0). */
    public int port() { return server.getLocalPort(); }

    /** Number of image requests of type 0 (flags), 1 (panel) or 2 (status) seen so far. */
    public int imageRequests(int type) { return requests.get(type); }

    /** Number of rate requests of type 50 (lower) or 51 (higher) seen so far. */
    public int rateRequests(int type) { return requests.get(type); }

    /** Number of currently connected clients. */
    public int clientCount() { return clients.size(); }

    /** Closes every current client socket; the server keeps listening. */
    public void dropClients() {
        for (Socket s : clients) {
            try { s.close(); } catch (IOException ignored) { }
        }
        clients.clear();
    }

    @Override
    public void close() {
        closed = true;
        try { if (server != null) server.close(); } catch (IOException ignored) { }
        dropClients();
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                clients.add(s);
                daemon("export-client-" + s.getPort(), () -> serve(s));
            } catch (IOException e) {
                if (!closed) System.out.println("accept failed: " + e);
            }
        }
    }

    /** One client: reads frames (which may arrive split or merged) and sends the periodic frames. */
    private void serve(Socket s) {
        System.out.println("client connected: " + s.getRemoteSocketAddress());
        byte[] buf = new byte[8192];
        int len = 0;
        long nextTick = 0;
        try (s) {
            s.setSoTimeout(100);  // wake up regularly for the periodic sends
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (!closed && !s.isClosed()) {
                long now = System.currentTimeMillis();
                if (now >= nextTick) {
                    send(out, 11, String.join(",", state).getBytes(StandardCharsets.US_ASCII));
                    send(out, 5, lampLine().getBytes(StandardCharsets.US_ASCII));
                    nextTick = now + periodMillis;
                }
                if (buf.length - len < 4096) buf = Arrays.copyOf(buf, buf.length * 2);
                int n;
                try {
                    n = in.read(buf, len, buf.length - len);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                if (n < 0) break;
                len += n;
                int used = handleFrames(buf, len, out);
                System.arraycopy(buf, used, buf, 0, len - used);
                len -= used;
            }
        } catch (IOException e) {
            if (!closed && !s.isClosed()) System.out.println("client error: " + e);
        } finally {
            clients.remove(s);
            System.out.println("client gone: " + s.getRemoteSocketAddress());
        }
    }

    /** Handles every complete frame in buf[0..len); returns how many leading bytes are used up. */
    private int handleFrames(byte[] buf, int len, OutputStream out) throws IOException {
        int pos = 0;
        while (true) {
            int m = indexOfMarker(buf, pos, len);
            if (m < 0) return Math.max(pos, len - (MARKER.length - 1)); // keep a possible marker start
            int head = m + MARKER.length;
            if (len - head < 5) return m;                               // header not complete yet
            int type = buf[head] & 0xFF;
            int size = (buf[head + 1] & 0xFF) | (buf[head + 2] & 0xFF) << 8
                     | (buf[head + 3] & 0xFF) << 16 | (buf[head + 4] & 0xFF) << 24;
            if (size < 0 || size > MAX_BODY) { pos = m + 1; continue; }  // not a real frame
            if (len - head - 5 < size) return m;                        // body not complete yet
            handle(type, Arrays.copyOfRange(buf, head + 5, head + 5 + size), out);
            pos = head + 5 + size;
        }
    }

    private static int indexOfMarker(byte[] buf, int from, int len) {
        outer:
        for (int i = from; i <= len - MARKER.length; i++) {
            for (int j = 0; j < MARKER.length; j++) if (buf[i + j] != MARKER[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void handle(int type, byte[] body, OutputStream out) throws IOException {
        if (type <= 2) {
            int frameNo = requests.incrementAndGet(type);
            send(out, IMAGE_REPLY[type], image(type, frameNo));
        } else if (type == 3) {
            String command = new String(body, StandardCharsets.US_ASCII);
            commands.add(command);
            System.out.println("command: " + command);
        } else if (type == 50 || type == 51) {
            requests.incrementAndGet(type);
            System.out.println("rate request " + type + (type == 50 ? " (lower)" : " (higher)"));
        } else {
            requests.incrementAndGet(type);
            System.out.println("unknown frame type " + type + " with " + body.length + " body bytes");
        }
    }

    private String lampLine() {
        boolean[] bits = lamps;
        StringBuilder sb = new StringBuilder(49);
        for (int i = 0; i < 48; i++) sb.append(i < bits.length && bits[i] ? '1' : '0');
        return sb.append(masterCaution ? '1' : '0').toString();
    }

    /** A 160x160 PNG: stream colour, stream number as white dots, frame number as 16 bit squares. */
    static byte[] image(int stream, int frameNo) throws IOException {
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(IMAGE_COLOUR[stream]);
        g.fillRect(0, 0, 160, 160);
        g.setColor(Color.WHITE);
        for (int i = 0; i <= stream; i++) g.fillOval(10 + i * 20, 10, 12, 12);
        for (int bit = 0; bit < 16; bit++) {   // bit 0 at top left, row by row
            int x = 20 + (bit % 4) * 32, y = 40 + (bit / 4) * 28;
            if ((frameNo >> bit & 1) != 0) g.fillRect(x, y, 24, 20); else g.drawRect(x, y, 24, 20);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    static void send(OutputStream out, int type, byte[] body) throws IOException {
        byte[] frame = Arrays.copyOf(MARKER, MARKER.length + 5 + body.length);
        int n = body.length, h = MARKER.length;
        frame[h] = (byte) type;
        frame[h + 1] = (byte) n; frame[h + 2] = (byte) (n >>> 8);
        frame[h + 3] = (byte) (n >>> 16); frame[h + 4] = (byte) (n >>> 24);
        System.arraycopy(body, 0, frame, h + 5, n);
        out.write(frame);
        out.flush();
    }

    private static Thread daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ExportServer s = new ExportServer(port);
        s.start();
        System.out.println("stand-in export server listening on 127.0.0.1:" + s.port());
        s.acceptThread.join();
    }
}
