/*
 * Collects query parameters in the order added and headers in a LinkedHashMap that HttpDispatcher
 * reads directly, and builds the full url each time getUrl is called.
 */
package com.bravovio.web;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One GET request for HttpDispatcher: the url, its query parameters and its headers.
 */
public class HttpRequest {
    private final String url;
    private final StringBuilder query = new StringBuilder();
    /**
     * Package-private, so HttpDispatcher reads it without a getter; setDefaultHeaders overwrites
     * entries of the same name.
     */
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public void setDefaultHeaders() {
        headers.putAll(HttpConnectUtils.defaultHeaders());
    }

    public void addQuery(String name, int value) {
        try {
            // Only the name needs encoding, since an int value has no special characters;
            // addQuery("page", 2) then addQuery("size", 20) builds page=2&size=20.
            query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8"))
                    .append('=').append(value);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getUrl() {
        // Joins with ? or & depending on whether the base already has a query: /list with page=2
        // gives /list?page=2, and /list?a=1 gives /list?a=1&page=2.
        return query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }
}
