/*
 * HttpDispatcher calls onResult on the main thread, and data must be cast to the result class the
 * request named.
 */
package com.bravovio.web;

import android.os.Bundle;

/**
 * Receives the result of a request: action and params as handed to the request, data the parsed
 * result or null on failure. RequestCallback and RequestListener are the same listener.
 */
public interface HttpResultListener {
    void onResult(int action, Bundle params, Object data);
}
