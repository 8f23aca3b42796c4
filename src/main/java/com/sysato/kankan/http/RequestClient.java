package com.sysato.kankan.http;

import android.content.Context;

import com.bravovio.web.UrlUtils;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * HTTP client of one download block (DownloadWorker): it sends the worker's GET, with its headers
 * and Range, to the url's host as UrlUtils maps it, and hands back the response to stream.
 */
public class RequestClient {

	private final CloseableHttpClient client;

	private RequestClient(CloseableHttpClient client) {
		this.client = client;
	}

	public static RequestClient newInstance(Context context) {
		return new RequestClient(HttpClients.createDefault());
	}

	public HttpResponse execute(HttpGet request) throws IOException {
		request.setURI(URI.create(UrlUtils.resolveUrl(request.getURI().toString())));
		return client.execute(request);
	}

	public void close() {
		try {
			client.close();
		} catch (IOException e) {
		}
	}
}
