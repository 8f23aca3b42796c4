/*
 * Stand-in for the app's API server (hosts api.example and config.example, and the fail-over hosts
 * api.video.example and 203.0.113.10): a small working replacement that the tests and runs which
 * need it start in-process on 127.0.0.1. It serves the API from the catalogue in catalogue.json
 * beside it (see Catalogue), placeholder PNG images (/images/<name>.png, one solid shape each),
 * the media segments the play sources' scripts name (/media/…, with HTTP Range requests) and a
 * placeholder APK (/apk/<name>.apk).
 *
 * start() runs it once per JVM: its address stays in the system property kankan.standin.api, so a
 * second class loader (another Robolectric sandbox) finds the running server, and the
 * kankan.host.* properties map the app's API host names to it. stop(), reset(), set() and get()
 * reach the running server through its /standin/ requests, so they work from any class loader.
 */
package standin.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONPath;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

public final class ApiServer {

    public static final String PROPERTY = "kankan.standin.api";
    static final String[] HOSTS = {"api.example", "config.example", "api.video.example", "203.0.113.10"};
    static final String DATA = "stubs/standin/api/catalogue.json";
    static final String API = "/video_kankan_tags/v2/api/";

    private static Catalogue catalogue;

    private ApiServer() {
    }

    /**
     * Starts the server unless it runs (on the port it had before, if it was stopped), maps the
     * API host names to it and returns its address "127.0.0.1:port".
     */
    public static synchronized String start() {
        return StandInServer.start(PROPERTY, HOSTS, address -> {
            HttpServer server = HttpServer.create(address, 0);
            if (catalogue == null)
                catalogue = new Catalogue(DATA);
            catalogue.address = "127.0.0.1:" + server.getAddress().getPort();
            return server;
        }, ApiServer::handle);
    }

    /** Stops the server (its port stays reserved for the next start()). */
    public static void stop() {
        StandInServer.stop(PROPERTY, "http");
    }

    /** Reloads the catalogue from its data file, dropping every change (starts the server if needed). */
    public static void reset() {
        start();
        StandInServer.control(PROPERTY, "http", "reset", null);
    }

    /** Sets a value in the running server's catalogue by a JSONPath, e.g. "$.config.version.versioncode". */
    public static void set(String path, Object value) {
        start();
        StandInServer.control(PROPERTY, "http", "set?path=" + URLEncoder.encode(path, StandardCharsets.UTF_8), JSON.toJSONString(value));
    }

    /** Reads a value of the running server's catalogue by a JSONPath, e.g. "$.client_actions". */
    public static Object get(String path) {
        start();
        return JSON.parse(StandInServer.control(PROPERTY, "http", "get?path=" + URLEncoder.encode(path, StandardCharsets.UTF_8), null));
    }

    // ---- serving

    private static void handle(HttpExchange exchange) throws IOException {
        Catalogue.Reply reply;
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> q = StandInServer.form(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/standin/")) {
                reply = control(path.substring(9), q, new String(body, StandardCharsets.UTF_8));
            } else {
                if (exchange.getRequestMethod().equals("POST"))
                    q.putAll(StandInServer.form(new String(body, StandardCharsets.UTF_8)));
                synchronized (catalogue) {
                    reply = route(exchange.getRequestMethod(), URLDecoder.decode(path, StandardCharsets.UTF_8), q,
                            exchange.getRequestHeaders().getFirst("Range"));
                }
            }
        } catch (RuntimeException e) {
            reply = Catalogue.text(500, "text/plain", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.range != null)
            exchange.getResponseHeaders().set("Content-Range", reply.range);
        if (reply.type.startsWith("video/"))
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
        // stopped only once the answer is out, so that stop() gets it
        if (exchange.getRequestURI().getRawPath().equals("/standin/stop"))
            StandInServer.stopAfter(exchange);
    }

    private static Catalogue.Reply route(String method, String path, Map<String, String> q, String range) {
        if (path.startsWith(API))
            return catalogue.api(method, path.substring(API.length()), q);
        if (path.startsWith("/api/configurations/"))
            return catalogue.config(path.substring(20));
        if (path.startsWith("/media/"))
            return catalogue.media(path.substring(7), range);
        if (path.matches("/images/[^/]+\\.png"))
            return new Catalogue.Reply(200, "image/png", image(path.substring(8)));
        if (path.matches("/apk/[^/]+\\.apk"))
            return new Catalogue.Reply(200, "application/vnd.android.package-archive", apk(path.substring(5)));
        return Catalogue.text(404, "text/plain", "Not found");
    }

    private static Catalogue.Reply control(String request, Map<String, String> q, String body) {
        synchronized (catalogue) {
            try {
                switch (request) {
                case "stop":
                    break;
                case "reset":
                    catalogue.load();
                    break;
                case "set":
                    if (!JSONPath.set(catalogue.data, q.get("path"), JSON.parse(body)))
                        return Catalogue.text(404, "text/plain", "No such path");
                    break;
                case "get":
                    return Catalogue.text(200, "application/json", JSON.toJSONString(JSONPath.eval(catalogue.data, q.get("path"))));
                default:
                    return Catalogue.text(404, "text/plain", "Not found");
                }
            } catch (IOException e) {
                return Catalogue.text(500, "text/plain", String.valueOf(e));
            }
        }
        return Catalogue.text(200, "text/plain", "ok");
    }

    /** Answers a Range request ("bytes=a-" or "bytes=a-b") with 206 and the part, or 416. */
    static Catalogue.Reply ranged(Catalogue.Reply whole, String range) {
        if (range == null || !range.matches("bytes=\\d+-\\d*"))
            return whole;
        int length = whole.body.length;
        String[] ends = range.substring(6).split("-", -1);
        long from = Long.parseLong(ends[0]);
        long to = ends[1].isEmpty() ? length - 1 : Math.min(length - 1, Long.parseLong(ends[1]));
        if (from >= length || from > to) {
            Catalogue.Reply reply = new Catalogue.Reply(416, whole.type, new byte[0]);
            reply.range = "bytes */" + length;
            return reply;
        }
        Catalogue.Reply part = new Catalogue.Reply(206, whole.type, Arrays.copyOfRange(whole.body, (int) from, (int) to + 1));
        part.range = "bytes " + from + "-" + to + "/" + length;
        return part;
    }

    /** A placeholder MP4 file of the given length: an ftyp box, then a free box of patterned bytes. */
    static byte[] media(int length, int seed) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++)
            b[i] = (byte) (i * 31 + seed);
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
                (byte) ((length - 24) >>> 24), (byte) ((length - 24) >>> 16), (byte) ((length - 24) >>> 8),
                (byte) (length - 24), 'f', 'r', 'e', 'e'};
        System.arraycopy(head, 0, b, 0, head.length);
        return b;
    }

    /**
     * A PNG of one solid ellipse, its colour taken from the name, on a light grey ground; the size
     * from the name's prefix (cover, banner, people, episode, logo), doubled for "@2x".
     */
    static byte[] image(String name) {
        int w = 64, h = 64;
        if (name.startsWith("cover_")) { w = 120; h = 160; }
        if (name.startsWith("banner_")) { w = 320; h = 120; }
        if (name.startsWith("episode_")) { w = 160; h = 90; }
        if (name.startsWith("people_")) { w = 96; h = 96; }
        if (name.startsWith("logo_")) { w = 32; h = 32; }
        if (name.contains("@2x")) { w *= 2; h *= 2; }
        int colour = name.hashCode() & 0x9f9f9f;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream rows = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    rows.write(0);
                    for (int x = 0; x < w; x++) {
                        double dx = (x + 0.5) / w - 0.5, dy = (y + 0.5) / h - 0.5;
                        int c = dx * dx + dy * dy < 0.16 ? colour : 0xeeeeee;
                        rows.write(c >> 16);
                        rows.write(c >> 8);
                        rows.write(c);
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream ihdr = new DataOutputStream(header);
            ihdr.writeInt(w);
            ihdr.writeInt(h);
            ihdr.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** A placeholder APK: a zip holding one text entry. */
    static byte[] apk(String name) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                ZipEntry entry = new ZipEntry("placeholder.txt");
                entry.setTime(0); // the same bytes on every request
                zip.putNextEntry(entry);
                zip.write(("Placeholder " + name + " of the API stand-in.\n").getBytes(StandardCharsets.UTF_8));
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
