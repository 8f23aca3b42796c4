/*
 * Builds Apache HttpClient GET and POST requests from name-value pairs and executes them through
 * one client, mapping the HTTP status to either a parsed result or a thrown service exception.
 * Callers build a request with buildGet or buildPost, then pass it with a document parser to
 * performXml or performJson, which run it through execute and give the response stream to the
 * parser only on a 200. createClient supplies a client backed by a thread-safe connection pool,
 * which subclasses pass in through the constructor. Before returning or throwing, each status
 * branch reads, consumes or closes the response entity so the pooled connection can be released.
 */
package com.sysato.kankan.service.http;

import com.sysato.kankan.service.exception.ServiceException;
import com.sysato.kankan.service.exception.UnauthorizedException;
import com.sysato.kankan.service.parser.JsonResponseParser;
import com.sysato.kankan.service.parser.JsonDocumentParser;
import com.sysato.kankan.service.parser.XmlResponseParser;
import com.sysato.kankan.service.parser.XmlDocumentParser;
import com.sysato.kankan.service.types.ServiceResult;
import com.bravovio.web.HttpConnectUtils;
import com.bravovio.web.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Base class for all service classes that utilize the http client.
 */
public abstract class HttpClientBase implements HttpService {

    /**
     * The only client this instance uses; execute prunes its expired pooled connections before
     * each call.
     */
    private final DefaultHttpClient httpClient;

    public HttpClientBase(DefaultHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Takes a list of NameValuePairs, and throws out any that have null values.
     *
     * @param pairs name-value pairs to filter
     * @return non-null values
     */
    private List<NameValuePair> nonNullPairs(NameValuePair... pairs) {
        List<NameValuePair> goodPairs = new ArrayList<NameValuePair>();
        for (int i = 0; i < pairs.length; i++) {
            // Only the value is tested and order is kept, so e.g. (q=tv, page=null) yields just
            // [q=tv], letting callers pass optional parameters without checking them.
            if (pairs[i].getValue() != null)
                goodPairs.add(pairs[i]);
        }
        return goodPairs;
    }

    /**
     * 执行请求。
     */
    private HttpResponse execute(HttpRequestBase method) throws IOException {

        HttpResponse response;
        // Expired connections are closed first so the pool does not keep connections the manager
        // has already marked as expired.
        try {
            // close expired connections
            httpClient.getConnectionManager().closeExpiredConnections();
            // execute http method
            response = httpClient.execute(method);
        } catch (IOException e) {
            // Aborting releases the connection held by this request; the original IOException is
            // then rethrown unchanged.
            method.abort();
            throw e;
        }
        return response;
    }

    /**
     * 创建一个基本的客户端。不带认证。
     */
    public static DefaultHttpClient createClient() {
        // setup a Scheme registry. 支持http 和https
        SchemeRegistry registry = new SchemeRegistry();
        // http is registered on port 80 and https on port 443 with the library's default SSL
        // factory; a URL with another scheme cannot be routed by this client.
        PlainSocketFactory plainSocketFactory = PlainSocketFactory.getSocketFactory();
        registry.register(new Scheme("http", plainSocketFactory, 80));

        SSLSocketFactory secureSocketFactory = SSLSocketFactory.getSocketFactory();
        registry.register(new Scheme("https", secureSocketFactory, 443));

        // use the ThreadSafeClientConnManager
        HttpParams params = createParams();
        //默认重定向
        HttpClientParams.setRedirecting(params, true);

        // A thread-safe pool lets one client serve concurrent callers; the pool and client share
        // the same params, including redirect following.
        ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(params,
                registry);
        return new DefaultHttpClient(connectionManager, params);
    }

    /**
     * http 参数。
     */
    private static HttpParams createParams() {
        // collect http params
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // Connect and read timeouts are both 60 * 1000 = 60000 ms, so a silent server fails the
        // request with an IOException after one minute.
        HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
        HttpConnectionParams.setSoTimeout(params, 60 * 1000);
        // Socket buffer size in bytes.
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        return params;
    }

    /**
     * 执行请求，如果request method返回200就会执行parser。否则抛出异常。
     *
     * @param request http method, either the GetMethod or the PostMethod
     * @return ServiceResult 响应数据。
     */
    public ServiceResult performXml(HttpRequestBase request, XmlDocumentParser<? extends ServiceResult> parser)
            throws ServiceException, IOException {
        // Only a 200 gives a result, and with a null parser that result is null and the body is
        // consumed. Every other status reads or consumes the entity, so the connection can be
        // reused, and then throws.
        ServiceResult result = null;
        // 执行请求
        HttpResponse response = this.execute(request);

        // The status picks the outcome: only 200 returns, 401 becomes UnauthorizedException, and
        // 400 keeps the response body as the exception detail.
        int statusCode = response.getStatusLine().getStatusCode();
        switch (statusCode) {
            // With no parser the caller only needs success, so the body is drained and null is
            // returned.
            case HttpStatus.SC_OK: {
                // finally set the result
                if (parser == null) {
                    result = null;
                    response.getEntity().consumeContent();
                } else {
                    InputStream stream = response.getEntity().getContent();
                    // The stream is closed in finally so the connection is released even when
                    // parsing throws ParseException or RequestException.
                    try {
                        result = parser.parse(XmlResponseParser.createParser(stream));
                    } finally {
                        stream.close();
                    }
                }
                break;
            }
            case HttpStatus.SC_BAD_REQUEST: {
                // The body is read as text, which also consumes the entity, and kept as the detail
                // while the status line becomes the message.
                throw new ServiceException(response.getStatusLine().toString(),
                        EntityUtils.toString(response.getEntity()));
            }
            case HttpStatus.SC_UNAUTHORIZED: {
                response.getEntity().consumeContent();
                // signal that we need to ask for user credentials.
                throw new UnauthorizedException(response.getStatusLine().toString());
            }
            case HttpStatus.SC_NOT_FOUND: {
                response.getEntity().consumeContent();
                throw new ServiceException(response.getStatusLine().toString());
            }
            // A 500 gets a fixed message instead of the status line.
            case HttpStatus.SC_INTERNAL_SERVER_ERROR: {
                response.getEntity().consumeContent();
                throw new ServiceException("Vidora is down. Try again later.");
            }
            // Any other status, e.g. 204 or 503, ends here with its numeric code placed in the
            // message.
            default: {
                response.getEntity().consumeContent();
                throw new ServiceException("Error connecting to Vidora: " + statusCode
                        + ". Try again later.");
            }
        }
        return result;
    }


    /**
     * Same status handling as performXml, but the body goes to a Jackson parser, and a 401 is
     * reported as a plain ServiceException carrying the status line.
     */
    public ServiceResult performJson(HttpRequestBase request, JsonDocumentParser<? extends ServiceResult> parser)
            throws ServiceException, IOException {
        ServiceResult result = null;
        // 执行请求
        HttpResponse response = this.execute(request);

        int statusCode = response.getStatusLine().getStatusCode();
        switch (statusCode) {
            case HttpStatus.SC_OK: {
                // finally set the result
                if (parser == null) {
                    result = null;
                    response.getEntity().consumeContent();
                } else {
                    InputStream stream = response.getEntity().getContent();
                    try {
                        // The JSON parser reads the raw entity stream, which is closed afterwards
                        // whether or not parsing succeeds.
                        result = parser.parse(JsonResponseParser.createParser(stream));
                    } finally {
                        stream.close();
                    }
                }
                break;
            }
            case HttpStatus.SC_BAD_REQUEST: {
                throw new ServiceException(response.getStatusLine().toString(),
                        EntityUtils.toString(response.getEntity()));
            }
            case HttpStatus.SC_UNAUTHORIZED: {
                response.getEntity().consumeContent();
                // signal that we need to ask for user credentials.
                throw new ServiceException(response.getStatusLine().toString());
            }
            case HttpStatus.SC_NOT_FOUND: {
                response.getEntity().consumeContent();
                throw new ServiceException(response.getStatusLine().toString());
            }
            case HttpStatus.SC_INTERNAL_SERVER_ERROR: {
                response.getEntity().consumeContent();
                throw new ServiceException("Vidora is down. Try again later.");
            }
            default: {
                response.getEntity().consumeContent();
                throw new ServiceException("Error connecting to Vidora: " + statusCode
                        + ". Try again later.");
            }
        }
        return result;
    }

    /**
     * Create a Get method and sets the headers.
     *
     * @return GetMethod with the default headers
     */
    @Override
    public HttpGet buildGet(String urlString, NameValuePair... params) {
        urlString = UrlUtils.resolveUrl(urlString);

        // Non-null pairs are UTF-8 form-encoded and appended after '?', e.g. url "/list" with
        // page=2 and sort=null gives "/list?page=2".
        String paramString = URLEncodedUtils.format(nonNullPairs(params), HTTP.UTF_8);
        HttpGet get = new HttpGet(urlString + "?" + paramString);

        // add header
        HttpConnectUtils.setDefaultHeaders(get);
        return get;
    }

    /**
     * Create a POST method and sets the headers.
     *
     * @return PostMethod with the default headers
     */
    @Override
    public HttpPost buildPost(String urlString, NameValuePair... params) {
        urlString = UrlUtils.resolveUrl(urlString);


        // setup our POST
        HttpPost post = new HttpPost(urlString);
        HttpConnectUtils.setDefaultHeaders(post);

        // encode params
        try {
            // Parameters travel in the body as a UTF-8 application/x-www-form-urlencoded entity,
            // with null-valued pairs left out.
            post.setEntity(new UrlEncodedFormEntity(nonNullPairs(params), HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in the JVM; the checked exception is wrapped in an
            // unchecked one so buildPost declares no checked exception.
            throw new IllegalArgumentException("Unable to encode http parameters.");
        }

        return post;
    }
}
