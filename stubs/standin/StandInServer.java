/*
 * What the stand-in servers (standin.api.ApiServer, standin.ads.AdServer) share: each runs once per
 * JVM on 127.0.0.1, its address "127.0.0.1:port" kept in a system property, so that a second class
 * loader (another Robolectric sandbox) finds the running server; the kankan.host.* properties map
 * its host names to it; it is stopped by its own request /standin/stop, so that any class loader
 * can stop it, and started again on the same port; control() sends it the other /standin/
 * requests (reset, set, get) from any class loader.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** Makes a server (not started) on the address given. */
    public interface Factory {
        HttpServer create(InetSocketAddress address) throws IOException;
    }

    private StandInServer() {
    }

    /**
     * Unless the server whose address the property keeps answers, makes one by the factory (on the
     * port it had before, if it was stopped), serves every request by the handler on daemon threads
     * and starts it; maps the host names to it and returns its address "127.0.0.1:port".
     */
    public static String start(String property, String[] hosts, Factory factory, HttpHandler handler) {
        String address = System.getProperty(property);
        if (address == null || !reachable(address)) {
            try {
                HttpServer server = factory.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                        address == null ? 0 : port(address)));
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, property);
                    t.setDaemon(true);
                    return t;
                }));
                server.createContext("/", handler);
                address = "127.0.0.1:" + server.getAddress().getPort();
                server.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty(property, address);
        }
        for (String host : hosts)
            System.setProperty("kankan.host." + host, address);
        return address;
    }

    /**
     * Stops the server whose address the property keeps, if it runs, by its request /standin/stop
     * over the scheme given, and waits until it is down (its port stays for the next start).
     */
    public static void stop(String property, String scheme) {
        String address = System.getProperty(property);
        if (address == null || !reachable(address))
            return;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(scheme + "://" + address + "/standin/stop").openConnection();
            connection.setRequestProperty("Connection", "close");
            connection.getResponseCode();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (int i = 0; i < 200 && reachable(address); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Sends a control request (/standin/<request>, with the body as JSON) to the server whose
     * address the property keeps, over the scheme given, and returns its answer.
     */
    public static String control(String property, String scheme, String request, String body) {
        try {
            URL url = new URL(scheme + "://" + System.getProperty(property) + "/standin/" + request);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "close");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200)
                throw new IOException(request + ": HTTP " + connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The fields of a query or form body (a=1&b=2), decoded. */
    public static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty())
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        return map;
    }

    /** Stops the server that answered the exchange, and its threads; call it once the answer is out. */
    public static void stopAfter(HttpExchange exchange) {
        HttpServer server = exchange.getHttpContext().getServer();
        new Thread(() -> {
            server.stop(0);
            ((ExecutorService) server.getExecutor()).shutdown();
        }).start();
    }

    private static boolean reachable(String address) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port(address)), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static int port(String address) {
        return Integer.parseInt(address.substring(address.indexOf(':') + 1));
    }
}
