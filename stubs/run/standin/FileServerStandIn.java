// Stand-in for the game's HTTP hosts (never part of the app): the update server (ver.txt, md5.txt, bac.txt,
// back<path> files, ad<AD_CODE>/Modao_Android.apk) and the switch/text files (cocos2d-x/MdAndroid/
// switchs_<AD_CODE>.txt, copyright.txt, userprotocal.txt). A plain static file server (GET and HEAD) over a
// folder, stubs/run/files/ by default, on the http_host that modao.txt names; the URL path is the file path
// under the folder. Prints each request.
//
// Run alone: java standin.FileServerStandIn [FOLDER] [HOST:PORT]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class FileServerStandIn {
    private final HttpServer server;
    private final File root;
    private final PrintStream out;

    private FileServerStandIn(File root, InetSocketAddress address, PrintStream out) throws IOException {
        this.root = root.getCanonicalFile();
        this.out = out;
        server = HttpServer.create(address, 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "file-server-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        print("http serving " + this.root + " on http://" + address.getHostString() + ":" + getPort() + "/");
    }

    /** Serves the folder on 127.0.0.1:port (0 = any free port). */
    public static FileServerStandIn start(File root, int port) throws IOException {
        return start(root, new InetSocketAddress(InetAddress.getLoopbackAddress(), port), System.out);
    }

    public static FileServerStandIn start(File root, InetSocketAddress address, PrintStream out) throws IOException {
        return new FileServerStandIn(root, address, out);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        print("http stopped");
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        try {
            boolean head = "HEAD".equals(method);
            if (!head && !"GET".equals(method)) {
                reply(ex, method, path, 405, null, false);
                return;
            }
            File f = new File(root, path).getCanonicalFile();
            if (!f.toPath().startsWith(root.toPath())) {
                reply(ex, method, path, 403, null, head);
            } else if (!f.isFile()) {
                reply(ex, method, path, 404, null, head);
            } else {
                ex.getResponseHeaders().set("Content-Type", contentType(f.getName()));
                reply(ex, method, path, 200, Files.readAllBytes(f.toPath()), head);
            }
        } finally {
            ex.close();
        }
    }

    private void reply(HttpExchange ex, String method, String path, int code, byte[] body, boolean head)
            throws IOException {
        int length = body == null ? 0 : body.length;
        if (head) {
            // HEAD: the length of what GET would send, no body
            ex.getResponseHeaders().set("Content-Length", Integer.toString(length));
            ex.sendResponseHeaders(code, -1);
        } else if (length == 0) {
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, length);
            OutputStream o = ex.getResponseBody();
            o.write(body);
            o.close();
        }
        print("http " + method + " " + path + " -> " + code + " " + length);
    }

    private static String contentType(String name) {
        if (name.endsWith(".txt")) {
            return "text/plain; charset=UTF-8";
        }
        if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private void print(String line) {
        synchronized (out) {
            out.println(line);
            out.flush();
        }
    }

    public static void main(String[] args) throws Exception {
        File root = new File(args.length > 0 ? args[0] : "stubs/run/files");
        InetSocketAddress address = args.length > 1 ? StandInConfig.parse(args[1], null)
                : StandInConfig.httpAddress();
        start(root, address, System.out);
        Thread.currentThread().join();
    }
}
