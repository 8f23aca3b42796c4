/*
 * Rewrites the url as a plain string, with no URL parser: it finds the authority after the scheme
 * separator, strips any port to get the host name, and swaps the whole authority when an override
 * is set.
 */
package com.bravovio.web;

/**
 * The one place that maps the hosts the app names: when the system property
 * "kankan.host.&lt;hostname&gt;" is set, the url's host[:port] is replaced by its value.
 */
public class UrlUtils {

    public static String resolveUrl(String url) {
        if (url == null) {
            return null;
        }
        int start = url.indexOf("://");
        // With no scheme separator, a relative or bare url comes back unchanged.
        if (start < 0) {
            return url;
        }
        start += 3;
        int end = start;
        // The authority ends at the first /, ? or #, or at the end of the string.
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String hostPort = url.substring(start, end);
        int colon = hostPort.lastIndexOf(':');
        String host = colon < 0 ? hostPort : hostPort.substring(0, colon);
        String mapped = System.getProperty("kankan.host." + host);
        return mapped == null ? url : url.substring(0, start) + mapped + url.substring(end);
    }
}
