/*
 * Wraps one DefaultHttpClient from HttpClientBase. execute rewrites the request's URI through
 * UrlUtils.resolveUrl before sending it. close shuts down the connection manager that every
 * execute uses, so it must be the last call.
 */
package com.sysato.kankan.http;

import android.content.Context;

import com.bravovio.web.UrlUtils;
import com.sysato.kankan.service.http.HttpClientBase;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP client of one download block (DownloadWorker): it sends the worker's GET, with its headers
 * and Range, to the url's host as UrlUtils maps it, and hands back the response to stream.
 */
public class RequestClient {

	private final DefaultHttpClient client;

	private RequestClient(DefaultHttpClient client) {
		this.client = client;
	}

	public static RequestClient newInstance(Context context) {
		return new RequestClient(HttpClientBase.createClient());
	}

	public HttpResponse execute(HttpGet request) throws IOException {
		// The caller's HttpGet is changed in place, so afterwards it carries the resolved url.
		request.setURI(URI.create(UrlUtils.resolveUrl(request.getURI().toString())));
		return client.execute(request);
	}

	public void close() {
		client.getConnectionManager().shutdown();
	}
}
