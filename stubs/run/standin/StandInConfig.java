// Part of the run-time stand-ins (never part of the app): reads the addresses that the game's settings file
// src/main/assets/common/modao.txt names, so the game-server and file-server stand-ins listen where the game
// connects.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Properties;

public final class StandInConfig {
    public static final String DEFAULT_GAME_ADDRESS = "127.0.0.1:6010";
    public static final String DEFAULT_HTTP_ADDRESS = "127.0.0.1:6080";

    private StandInConfig() {
    }

    /** The settings file as Tools.loadCommon finds it: vip/common first, then common. */
    public static Properties load() {
        String assets = System.getProperty("device.assets", "src/main/assets");
        Properties p = new Properties();
        for (String dir : new String[] {"vip/common", "common"}) {
            File f = new File(assets, dir + "/modao.txt");
            if (f.isFile()) {
                try (InputStream in = new FileInputStream(f)) {
                    p.load(in);
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + f, e);
                }
                break;
            }
        }
        return p;
    }

    /** The game server the client dials: ips[ip_index] (w_ip, n_ip) as "host:port". */
    public static InetSocketAddress gameServerAddress() {
        Properties p = load();
        String w = p.getProperty("w_ip");
        String n = p.getProperty("n_ip");
        String index = p.getProperty("ip_index", "0").trim();
        String chosen = "1".equals(index) && n != null ? n : (w != null ? w : n);
        return parse(chosen, DEFAULT_GAME_ADDRESS);
    }

    /** The file server that stands in for the update and switch-file hosts: http_host as "host:port". */
    public static InetSocketAddress httpAddress() {
        return parse(load().getProperty("http_host"), DEFAULT_HTTP_ADDRESS);
    }

    public static InetSocketAddress parse(String hostPort, String fallback) {
        String s = hostPort == null || hostPort.trim().isEmpty() ? fallback : hostPort.trim();
        int colon = s.lastIndexOf(':');
        if (colon < 0) {
            throw new IllegalArgumentException("not host:port: " + s);
        }
        return new InetSocketAddress(s.substring(0, colon), Integer.parseInt(s.substring(colon + 1).trim()));
    }
}
