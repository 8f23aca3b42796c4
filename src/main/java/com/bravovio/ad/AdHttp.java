package com.bravovio.ad;

import android.util.Log;

import com.bravovio.web.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The ad code's GETs, through the host mapping: a body, or a beacon whose answer is not read.
 */
public class AdHttp {
    private static final String TAG = "AdHttp";

    /**
     * The body, or an exception for anything but 200. Blocks: call it off the main thread.
     */
    public static byte[] fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(UrlUtils.resolveUrl(url)).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Fires tracking urls, each on its own thread; null and empty ones and failures are passed
     * over.
     */
    public static void fire(String... urls) {
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            if (url == null || url.trim().length() == 0) {
                continue;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        fetch(url.trim());
                    } catch (Exception e) {
                        Log.d(TAG, "beacon failed: " + e);
                    }
                }
            }).start();
        }
    }
}
