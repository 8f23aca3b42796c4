package com.bravovio.web;

import android.os.Build;

import com.bravovio.AppInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers every request of the app carries (KankanApi's requests and HttpRequest's).
 */
public class HttpConnectUtils {

    static Map<String, String> defaultHeaders() {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("User-Agent", "Kankan/" + AppInfo.versionName + " (Android "
                + Build.VERSION.RELEASE + ")");
        headers.put("Accept-Charset", "UTF-8");
        return headers;
    }

    public static void setDefaultHeaders(org.apache.http.HttpMessage request) {
        for (Map.Entry<String, String> header : defaultHeaders().entrySet()) {
            request.setHeader(header.getKey(), header.getValue());
        }
    }
}
