/*
 * Wraps a DefaultHttpClient so every request it sends first passes through an authorization
 * interceptor, then hands XML and JSON execution to the base class. The XML path lets IOException
 * reach the caller, while the JSON path turns it into a RequestException carrying the I/O message.
 */
package com.sysato.kankan.service.http;

import com.sysato.kankan.service.exception.RequestException;
import com.sysato.kankan.service.exception.ServiceException;
import com.sysato.kankan.service.parser.JsonDocumentParser;
import com.sysato.kankan.service.parser.XmlDocumentParser;
import com.sysato.kankan.service.types.ServiceResult;

import java.io.IOException;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * An implementation of HttpClientBase that uses an HttpClient that is configured to
 * intercept requests and authenticate them.
 */
public class AuthHttpService extends HttpClientBase {

    /**
     * Field initializers run right after super(...) returns, so this interceptor already exists
     * when the constructor registers it.
     */
    private HttpRequestInterceptor authInterceptor = new AuthInterceptor(this);

    /**
     * The passed client itself is changed: the interceptor is inserted at position 0, so it runs
     * before the client's other request interceptors for every request the client executes,
     * including ones sent without this service.
     */
    public AuthHttpService(DefaultHttpClient httpClient) {
        super(httpClient);

        // add this authorization interceptor to the client
        httpClient.addRequestInterceptor(authInterceptor, 0);
    }

    @Override
    public ServiceResult executeXml(HttpRequestBase request, XmlDocumentParser<? extends ServiceResult> parser)
            throws ServiceException, IOException {
        return performXml(request, parser);
    }

    @Override
    public ServiceResult executeJson(HttpRequestBase request, JsonDocumentParser<? extends ServiceResult> parser)
            throws ServiceException {
        try {
            return performJson(request, parser);
        } catch (IOException e) {
            // Transport failures become the service's checked RequestException, so JSON callers
            // handle only ServiceException types.
            throw new RequestException(e.getMessage());
        }
    }


}
