/*
 * Builds the common request headers anew on every call and performs blocking GETs that buffer the
 * whole body in memory, so a large response costs its full size in heap. setDefaultHeaders and
 * HttpRequest both draw on defaultHeaders, so the values are defined in one place.
 */
package com.bravovio.web;

import android.os.Build;

import com.bravovio.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers every request of the app carries (KankanApi's requests and HttpRequest's), and the
 * plain GET that HttpDispatcher, the image loader, the site scripts and the ad code share.
 */
public class HttpConnectUtils {

    /**
     * A fresh LinkedHashMap on every call, which callers may change; insertion order puts
     * User-Agent before Accept-Charset when copied.
     */
    static Map<String, String> defaultHeaders() {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        // versionName and Build.VERSION.RELEASE are read on every call, so the header follows the
        // installed build and OS.
        headers.put("User-Agent", "Kankan/" + AppInfo.versionName + " (Android "
                + Build.VERSION.RELEASE + ")");
        headers.put("Accept-Charset", "UTF-8");
        return headers;
    }

    /**
     * setHeader replaces same-named headers already on the request, so calling this twice leaves
     * one copy of each.
     */
    public static void setDefaultHeaders(org.apache.http.HttpMessage request) {
        for (Map.Entry<String, String> header : defaultHeaders().entrySet()) {
            request.setHeader(header.getKey(), header.getValue());
        }
    }

    /**
     * The body of a GET of the url (through UrlUtils.resolveUrl) with the headers given (null for
     * none) and the connect and read timeout in ms (0 for none); an IOException for anything but
     * 200. The connection is closed after it, not kept idle.
     */
    public static byte[] get(String url, Map<String, String> headers, int timeout) throws IOException {
        // openConnection does not connect yet; the timeouts and properties below must be set
        // before getResponseCode sends the request.
        HttpURLConnection conn = (HttpURLConnection) new URL(UrlUtils.resolveUrl(url)).openConnection();
        try {
            // HttpURLConnection treats 0 as no limit, so get(url, null, 0) can wait indefinitely.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // getResponseCode sends the request, and a network failure throws IOException from
            // here.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // The message names the url as the caller gave it, not the mapped one.
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until -1, at most 8192 bytes at a time; a 20000-byte body takes at least three
            // reads, e.g. 8192, 8192 and 3616.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
