package com.bravovio.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.bravovio.task.LoadTask;
import com.bravovio.task.TaskTracker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Runs a request off the UI thread, parses the JSON body into the result class with fastjson, and
 * calls the listener on the main thread with the result, or with null when the request fails.
 */
public class HttpDispatcher {

    public static void dispatch(final HttpRequest request, final Class<?> resultClass,
            final HttpResultListener listener, final int action, final Bundle params) {
        TaskTracker.submit("http", new LoadTask() {
            @Override
            protected void doTask() {
                final Object result = fetch(request, resultClass);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(action, params, result);
                    }
                });
            }
        });
    }

    private static Object fetch(HttpRequest request, Class<?> resultClass) {
        try {
            URL url = new URL(UrlUtils.resolveUrl(request.getUrl()));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setConnectTimeout(60 * 1000);
                conn.setReadTimeout(60 * 1000);
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return JSON.parseObject(body.toString("UTF-8"), resultClass);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
