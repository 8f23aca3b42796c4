/*
 * Queues each request on the shared http queue, where the GET with a 60-second timeout and the
 * fastjson parsing run, then posts the outcome to the main looper. The listener gets exactly one
 * call per dispatch, with action and params echoed so it can tell requests apart.
 */
package com.bravovio.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.bravovio.task.LoadTask;
import com.bravovio.task.TaskTracker;

/**
 * Runs a request off the UI thread, parses the JSON body into the result class with fastjson, and
 * calls the listener on the main thread with the result, or with null when the request fails.
 */
public class HttpDispatcher {

    public static void dispatch(final HttpRequest request, final Class<?> resultClass,
            final HttpResultListener listener, final int action, final Bundle params) {
        // The http queue is created with three threads on first submit unless it was created
        // earlier, so several requests may run at once and finish out of order.
        TaskTracker.submit("http", new LoadTask() {
            @Override
            protected void doTask() {
                final Object result = fetch(request, resultClass);
                // A handler bound to the main looper keeps every listener call on the UI thread.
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
            // The 60 * 1000 ms limit applies separately to connecting and to each read.
            byte[] body = HttpConnectUtils.get(request.getUrl(), request.headers, 60 * 1000);
            return JSON.parseObject(new String(body, "UTF-8"), resultClass);
        } catch (Exception e) {
            return null;
        }
    }
}
