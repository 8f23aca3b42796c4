package com.sysato.kankan.service.http;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Basic Auth intercepter that adds authorization to every request.
 */
class AuthInterceptor implements HttpRequestInterceptor {
    final AuthHttpService owner;

    AuthInterceptor(AuthHttpService owner) {
        this.owner = owner;
    }

    /**
     * Runs before each request. If no auth scheme is set yet and the provider has credentials for
     * the target host and port, Basic auth is set up before any 401 challenge.
     */
    public void process(final HttpRequest request, final HttpContext context) {
        AuthState state = (AuthState) context.getAttribute(ClientContext.TARGET_AUTH_STATE);
        CredentialsProvider provider = (CredentialsProvider) context
                .getAttribute(ClientContext.CREDS_PROVIDER);

        // get the target host from the context
        HttpHost target = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);

        // if we have no auth policy or we have no Auth against this target
        if (state.getAuthScheme() != null) {
            return;
        }
        Credentials creds = provider.getCredentials(new AuthScope(target.getHostName(), target
                .getPort()));

        // Without credentials the request is sent unauthenticated.
        if (creds != null) {
            state.setAuthScheme(new BasicScheme());
            state.setCredentials(creds);
        }
    }
}
