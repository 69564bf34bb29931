// Stand-in for the game server (never part of the app). A plain TCP server with no game logic: it prints every
// frame the client sends as "recv CMD LEN HEX" and answers by replaying a text script.
//
// Frames, both ways, little-endian: u16 command, u32 payload length, payload.
// Script lines:
//   # comment
//   connect -> CMD FIELDS     sent when a client connects
//   N -> CMD FIELDS           sent, in file order, each time command N arrives
//   N/B1/B2 -> CMD FIELDS     the same, only when N's payload starts with the bytes B1 B2 (one or more)
// Of the lines for command N, those with the longest leading bytes that match the payload answer (most specific
// match wins), in file order; plain N lines answer only when no N/... line matches.
// FIELDS: b:V byte, ub:V unsigned byte, s:V short, us:V unsigned short, i:V int, str:TEXT string (u16 LE byte
// count then UTF-16LE; quote with "..." when it has spaces, \" and \\ inside quotes), hex:HEX raw bytes.
//
// Run alone: java standin.GameServerStandIn [SCRIPT] [HOST:PORT] (defaults stubs/run/server.txt and the address
// that modao.txt names). From tests: start(script, port), awaitCommand(cmd, ms), send(cmd, payload), stop().
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServerStandIn {
    /** Script key of the replies sent on connect. */
    private static final int ON_CONNECT = -1;
    private static final int MAX_PAYLOAD = 16 * 1024 * 1024;

    /** A frame the client sent. */
    public static final class Frame {
        public final int command;
        public final byte[] payload;
        private boolean taken;

        Frame(int command, byte[] payload) {
            this.command = command;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return command + " " + payload.length + (payload.length == 0 ? "" : " " + hex(payload));
        }
    }

    private static final class Reply {
        final int on;
        /** Leading payload bytes the request must start with (none for a plain N line). */
        final byte[] lead;
        final int command;
        final byte[] payload;

        Reply(int on, byte[] lead, int command, byte[] payload) {
            this.on = on;
            this.lead = lead;
            this.command = command;
            this.payload = payload;
        }
    }

    private final List<Reply> replies;
    private final ServerSocket server;
    private final PrintStream out;
    private final List<Frame> received = new ArrayList<Frame>();
    private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
    private volatile boolean running = true;

    private GameServerStandIn(List<Reply> replies, InetSocketAddress address, PrintStream out) throws IOException {
        this.replies = replies;
        this.out = out;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(address);
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "game-server-stand-in");
        accept.setDaemon(true);
        accept.start();
        print("server listening on " + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort()
                + " (" + replies.size() + " script replies)");
    }

    /** Listens on 127.0.0.1:port (0 = any free port) and answers from the script text. */
    public static GameServerStandIn start(String scriptText, int port) throws IOException {
        return new GameServerStandIn(parse(scriptText),
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), System.out);
    }

    public static GameServerStandIn start(File script, InetSocketAddress address, PrintStream out)
            throws IOException {
        String text = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8);
        return new GameServerStandIn(parse(text), address, out);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
        print("server stopped");
    }

    /** Every frame received so far, in arrival order. */
    public List<Frame> received() {
        synchronized (received) {
            return new ArrayList<Frame>(received);
        }
    }

    /**
     * Waits until a frame with this command has arrived that no earlier call returned, and returns it
     * (null after timeoutMs).
     */
    public Frame awaitCommand(int command, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (Frame f : received) {
                    if (f.command == command && !f.taken) {
                        f.taken = true;
                        return f;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    /** Sends one frame to every connected client. */
    public void send(int command, byte[] payload) {
        for (Socket s : clients) {
            try {
                write(s, command, payload);
            } catch (IOException e) {
                print("server send to " + s.getRemoteSocketAddress() + " failed: " + e);
            }
        }
    }

    private void acceptLoop() {
        while (running) {
            final Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                if (running) {
                    print("server accept failed: " + e);
                }
                return;
            }
            clients.add(s);
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(s);
                }
            }, "game-server-stand-in client " + s.getRemoteSocketAddress());
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket s) {
        print("server: client connected " + s.getRemoteSocketAddress());
        try {
            s.setTcpNoDelay(true);
            answer(s, ON_CONNECT, new byte[0]);
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            byte[] head = new byte[6];
            while (true) {
                try {
                    in.readFully(head);
                } catch (EOFException e) {
                    break;
                }
                int command = (head[0] & 0xff) | (head[1] & 0xff) << 8;
                long length = (head[2] & 0xffL) | (head[3] & 0xffL) << 8 | (head[4] & 0xffL) << 16
                        | (head[5] & 0xffL) << 24;
                if (length > MAX_PAYLOAD) {
                    print("server: frame " + command + " claims " + length + " bytes, closing");
                    break;
                }
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                Frame f = new Frame(command, payload);
                print("recv " + f);
                synchronized (received) {
                    received.add(f);
                    received.notifyAll();
                }
                answer(s, command, payload);
            }
        } catch (SocketException e) {
            // closed by stop() or by the client
        } catch (IOException e) {
            print("server: client " + s.getRemoteSocketAddress() + " failed: " + e);
        } finally {
            clients.remove(s);
            try {
                s.close();
            } catch (IOException e) {
                // closing anyway
            }
            print("server: client closed " + s.getRemoteSocketAddress());
        }
    }

    /** Sends the replies for this command whose leading bytes match the payload, the longest match only. */
    private void answer(Socket s, int on, byte[] payload) throws IOException {
        int best = -1;
        for (Reply r : replies) {
            if (r.on == on && r.lead.length > best && leads(r.lead, payload)) {
                best = r.lead.length;
            }
        }
        for (Reply r : replies) {
            if (r.on == on && r.lead.length == best && leads(r.lead, payload)) {
                write(s, r.command, r.payload);
            }
        }
    }

    private static boolean leads(byte[] lead, byte[] payload) {
        if (lead.length > payload.length) {
            return false;
        }
        for (int i = 0; i < lead.length; i++) {
            if (lead[i] != payload[i]) {
                return false;
            }
        }
        return true;
    }

    private void write(Socket s, int command, byte[] payload) throws IOException {
        byte[] frame = new byte[6 + payload.length];
        frame[0] = (byte) command;
        frame[1] = (byte) (command >> 8);
        frame[2] = (byte) payload.length;
        frame[3] = (byte) (payload.length >> 8);
        frame[4] = (byte) (payload.length >> 16);
        frame[5] = (byte) (payload.length >> 24);
        System.arraycopy(payload, 0, frame, 6, payload.length);
        synchronized (s) {
            OutputStream o = s.getOutputStream();
            o.write(frame);
            o.flush();
        }
        print("send " + command + " " + payload.length + (payload.length == 0 ? "" : " " + hex(payload)));
    }

    private void print(String line) {
        synchronized (out) {
            out.println(line);
            out.flush();
        }
    }

    // ---------------------------------------------------------------- script

    static List<Reply> parse(String text) {
        List<Reply> list = new ArrayList<Reply>();
        String[] lines = text.split("\r?\n", -1);
        for (int n = 0; n < lines.length; n++) {
            String line = lines[n].trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int arrow = line.indexOf("->");
            if (arrow < 0) {
                throw new IllegalArgumentException("script line " + (n + 1) + ": no '->': " + line);
            }
            String left = line.substring(0, arrow).trim();
            try {
                String[] parts = left.split("/", -1);
                int on = "connect".equals(left) ? ON_CONNECT : Integer.decode(parts[0].trim());
                byte[] lead = new byte[on == ON_CONNECT ? 0 : parts.length - 1];
                for (int i = 0; i < lead.length; i++) {
                    lead[i] = (byte) number(parts[i + 1].trim(), -128, 255);
                }
                List<String> tokens = tokens(line.substring(arrow + 2));
                if (tokens.isEmpty()) {
                    throw new IllegalArgumentException("no command to send");
                }
                int command = Integer.decode(tokens.get(0));
                if (command < 0 || command > 0xffff) {
                    throw new IllegalArgumentException("command out of u16 range: " + command);
                }
                list.add(new Reply(on, lead, command, encode(tokens.subList(1, tokens.size()))));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("script line " + (n + 1) + ": " + e.getMessage() + ": " + line, e);
            }
        }
        return list;
    }

    /** Encodes FIELDS ("b:1 str:\"a b\" i:7") into payload bytes, as a script line would. */
    public static byte[] encodeFields(String fields) {
        return encode(tokens(fields));
    }

    // Splits on blanks; "..." groups (quotes dropped, \" and \\ escapes); an unquoted # starts a comment.
    private static List<String> tokens(String s) {
        List<String> list = new ArrayList<String>();
        StringBuilder cur = null;
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (quoted) {
                if (c == '\\' && i + 1 < s.length()) {
                    cur.append(s.charAt(++i));
                } else if (c == '"') {
                    quoted = false;
                } else {
                    cur.append(c);
                }
            } else if (Character.isWhitespace(c)) {
                if (cur != null) {
                    list.add(cur.toString());
                    cur = null;
                }
            } else if (c == '#' && cur == null) {
                break;
            } else {
                if (cur == null) {
                    cur = new StringBuilder();
                }
                if (c == '"') {
                    quoted = true;
                } else {
                    cur.append(c);
                }
            }
        }
        if (quoted) {
            throw new IllegalArgumentException("unclosed quote");
        }
        if (cur != null) {
            list.add(cur.toString());
        }
        return list;
    }

    private static byte[] encode(List<String> fields) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (String f : fields) {
            int colon = f.indexOf(':');
            if (colon < 0) {
                throw new IllegalArgumentException("field without type: " + f);
            }
            String type = f.substring(0, colon);
            String v = f.substring(colon + 1);
            if ("b".equals(type)) {
                le(b, number(v, -128, 255), 1);
            } else if ("ub".equals(type)) {
                le(b, number(v, 0, 255), 1);
            } else if ("s".equals(type)) {
                le(b, number(v, -32768, 65535), 2);
            } else if ("us".equals(type)) {
                le(b, number(v, 0, 65535), 2);
            } else if ("i".equals(type)) {
                le(b, number(v, Integer.MIN_VALUE, 0xffffffffL), 4);
            } else if ("str".equals(type)) {
                byte[] chars = v.getBytes(StandardCharsets.UTF_16LE);
                if (chars.length > 0xffff) {
                    throw new IllegalArgumentException("string too long: " + chars.length + " bytes");
                }
                le(b, chars.length, 2);
                b.write(chars, 0, chars.length);
            } else if ("hex".equals(type)) {
                String h = v.startsWith("0x") || v.startsWith("0X") ? v.substring(2) : v;
                if (h.length() % 2 != 0) {
                    throw new IllegalArgumentException("odd hex digits: " + v);
                }
                for (int i = 0; i < h.length(); i += 2) {
                    b.write(Integer.parseInt(h.substring(i, i + 2), 16));
                }
            } else {
                throw new IllegalArgumentException("unknown field type: " + f);
            }
        }
        return b.toByteArray();
    }

    private static long number(String v, long min, long max) {
        long n;
        try {
            n = Long.decode(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + v);
        }
        if (n < min || n > max) {
            throw new IllegalArgumentException(v + " out of range " + min + ".." + max);
        }
        return n;
    }

    private static void le(ByteArrayOutputStream b, long v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            b.write((int) (v >> (8 * i)) & 0xff);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte x : bytes) {
            sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        File script = new File(args.length > 0 ? args[0] : "stubs/run/server.txt");
        InetSocketAddress address = args.length > 1 ? StandInConfig.parse(args[1], null)
                : StandInConfig.gameServerAddress();
        start(script, address, System.out);
        Thread.currentThread().join();
    }
}
