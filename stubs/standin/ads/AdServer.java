/*
 * Stand-in for the ad servers the app asks (host feed.example, over HTTPS as the app names it): a
 * small working replacement that the tests and runs which need it start in-process on 127.0.0.1.
 * It serves one placeholder ad in every form the app's ad code reads:
 *   /adjxml.php    the Pixel feed (XML): an image banner for any SID
 *   /vast.xml      the video pre-roll (VAST): one linear creative of ad.mp4, or no ad
 *   /adconfig.json the per-video ad config
 *   /house.json    the house ads: one image ad
 *   /ad.png, /ad.mp4  the placeholder image (one solid colour) and media file beside this file
 *   /landing       the page an ad's click leads to
 *   /track         the beacons (impression, tracking, click, error), answered empty
 * The urls in its answers name the server's own address. adconfig.json beside this file holds, by
 * video id (?video_id=) or else under "default", each video's ad config ("adconfig") and whether
 * its VAST answer has the ad ("preroll"); set() changes it in the running server, reset() reloads
 * it.
 *
 * start() runs it once per JVM: its address stays in the system property kankan.standin.ads, so a
 * second class loader (another Robolectric sandbox) finds the running server, the kankan.host.*
 * property maps feed.example to it, and the JVM's HTTPS connections trust its certificate
 * (standin.p12 beside this file, for feed.example and 127.0.0.1). stop() takes it down, and
 * start() brings it back on the same port.
 */
package standin.ads;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import standin.StandInServer;

public final class AdServer {

    public static final String PROPERTY = "kankan.standin.ads";
    static final String[] HOSTS = {"feed.example"};
    static final String DIR = "stubs/standin/ads/";

    private static JSONObject data;

    private AdServer() {
    }

    /**
     * Starts the server unless it runs (on the port it had before, if it was stopped), maps the ad
     * host names to it and returns its address "127.0.0.1:port".
     */
    public static synchronized String start() {
        SSLContext ssl = ssl();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        return StandInServer.start(PROPERTY, HOSTS, address -> {
            HttpsServer server = HttpsServer.create(address, 0);
            if (data == null)
                data = load();
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            return server;
        }, AdServer::handle);
    }

    /** Stops the server (its port stays reserved for the next start()). */
    public static void stop() {
        StandInServer.stop(PROPERTY, "https");
    }

    /** Reloads the ad data from its file, dropping every change (starts the server if needed). */
    public static void reset() {
        start();
        StandInServer.control(PROPERTY, "https", "reset", null);
    }

    /** Sets a value in the running server's ad data by a JSONPath, e.g. "$.adconfig.101". */
    public static void set(String path, Object value) {
        start();
        StandInServer.control(PROPERTY, "https", "set?path=" + URLEncoder.encode(path, StandardCharsets.UTF_8),
                JSON.toJSONString(value));
    }

    private static JSONObject load() throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get(DIR + "adconfig.json")), StandardCharsets.UTF_8));
    }

    /** The video's entry of the ad data's map, else the map's default. */
    private static synchronized Object forVideo(String map, String video) {
        JSONObject entries = data.getJSONObject(map);
        return entries.containsKey(video) ? entries.get(video) : entries.get("default");
    }

    private static SSLContext ssl() {
        try (FileInputStream in = new FileInputStream(DIR + "standin.p12")) {
            char[] password = "standin".toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return ssl;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- serving

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = StandInServer.form(exchange.getRequestURI().getRawQuery());
        String base = "https://" + System.getProperty(PROPERTY);
        String type = "text/plain";
        byte[] body = new byte[0];
        int status = 200;
        switch (path) {
        case "/standin/stop":
            break;
        case "/standin/reset":
            synchronized (AdServer.class) {
                data = load();
            }
            break;
        case "/standin/set":
            synchronized (AdServer.class) {
                if (!JSONPath.set(data, q.get("path"), JSON.parse(exchange.getRequestBody().readAllBytes())))
                    status = 404;
            }
            break;
        case "/adjxml.php":
            type = "text/xml";
            body = feed(base).getBytes(StandardCharsets.UTF_8);
            break;
        case "/vast.xml":
            type = "text/xml";
            body = (Boolean.TRUE.equals(forVideo("preroll", q.get("video_id"))) ? vast(base)
                    : "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"2.0\"/>\n").getBytes(StandardCharsets.UTF_8);
            break;
        case "/adconfig.json":
            type = "application/json";
            body = JSON.toJSONString(forVideo("adconfig", q.get("video_id"))).getBytes(StandardCharsets.UTF_8);
            break;
        case "/house.json":
            type = "application/json";
            body = ("{\"ads\":[{\"image\":\"" + base + "/ad.png\",\"url\":\"" + base + "/landing\"}]}").getBytes(StandardCharsets.UTF_8);
            break;
        case "/ad.png":
            type = "image/png";
            body = Files.readAllBytes(Paths.get(DIR + "ad.png"));
            break;
        case "/ad.mp4":
            type = "video/mp4";
            body = Files.readAllBytes(Paths.get(DIR + "ad.mp4"));
            break;
        case "/landing":
            type = "text/html";
            body = "<html><body>Placeholder ad</body></html>".getBytes(StandardCharsets.UTF_8);
            break;
        case "/track":
            break;
        default:
            status = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        if (path.equals("/standin/stop"))
            StandInServer.stopAfter(exchange);
    }

    private static String feed(String base) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ad>\n  <banner>\n    <bannerid>1</bannerid>\n"
                + "    <banner_type>bannerad</banner_type>\n    <banner_content_type>image</banner_content_type>\n"
                + "    <banner_content_url>" + base + "/ad.png</banner_content_url>\n    <banner_content_zip></banner_content_zip>\n"
                + "    <banner_width>320</banner_width>\n    <banner_height>50</banner_height>\n"
                + "    <user_interaction>NO</user_interaction>\n    <close_button>YES</close_button>\n"
                + "    <autodismiss>0</autodismiss>\n    <fc_dura>0</fc_dura>\n  </banner>\n"
                + "  <tracker>\n    <comscore_url>" + base + "/track?e=comscore</comscore_url>\n"
                + "    <view_tracker_url>" + base + "/track?e=view</view_tracker_url>\n  </tracker>\n</ad>\n";
    }

    private static String vast(String base) {
        String track = base + "/track?e=";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"2.0\">\n  <Ad id=\"standin-1\">\n    <InLine>\n"
                + "      <AdSystem>standin</AdSystem>\n      <AdTitle>Placeholder</AdTitle>\n"
                + "      <Impression>" + track + "impression</Impression>\n      <Error>" + track + "error</Error>\n"
                + "      <Creatives>\n        <Creative>\n          <Linear>\n            <Duration>00:00:03</Duration>\n"
                + "            <TrackingEvents>\n              <Tracking event=\"start\">" + track + "start</Tracking>\n"
                + "              <Tracking event=\"complete\">" + track + "complete</Tracking>\n"
                + "              <Tracking event=\"skip\">" + track + "skip</Tracking>\n            </TrackingEvents>\n"
                + "            <VideoClicks>\n              <ClickThrough>" + base + "/landing</ClickThrough>\n"
                + "              <ClickTracking>" + track + "click</ClickTracking>\n            </VideoClicks>\n"
                + "            <MediaFiles>\n              <MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\" bitrate=\"500\">"
                + base + "/ad.mp4</MediaFile>\n            </MediaFiles>\n          </Linear>\n        </Creative>\n      </Creatives>\n"
                + "      <Extensions>\n        <Extension>\n          <SkipInterval>2</SkipInterval>\n"
                + "          <SkipBeacon>" + track + "skipbeacon</SkipBeacon>\n"
                + "          <NoAdImpression>" + track + "noad</NoAdImpression>\n        </Extension>\n      </Extensions>\n"
                + "    </InLine>\n  </Ad>\n</VAST>\n";
    }
}
