/*
 * Checks ApiCacheManager's collections cache with its real background task: a first get starts the
 * request, an unmatched reply is ignored, and once cached the result is served even with the
 * server stopped.
 */
package com.sysato.kankan.util;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.sysato.kankan.StandIns;
import com.sysato.kankan.service.types.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;

/**
 * The cache rules of ApiCacheManager with its real tasks against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCacheManagerTest {
    private Context context;

    @Before
    public void setUp() {
        StandIns.api();
        context = RuntimeEnvironment.getApplication();
        // Clearing the static cache keeps a result cached by an earlier test from answering the
        // first get.
        ApiCacheManager.clearAll();
    }

    @Test
    public void secondRequestIsServedFromCacheAndStaleRepliesAreDropped() throws Exception {
        // On an empty cache the first get returns null and starts the request.
        assertNull(ApiCacheManager.getCollections(context));
        // A reply under another request id than the pending one is dropped.
        Collections stale = new Collections();
        // Request id -2 is not the pending one, so this object must never be stored.
        ApiCacheManager.onCollectionsResult(-2, stale);
        StandIns.idleUntil(() -> ApiCacheManager.getCollections(context) != null);
        Collections first = ApiCacheManager.getCollections(context);
        // The cached object is the real task's result, not the stale one.
        assertNotSame(stale, first);

        ApiServer.stop();
        // With the server down the same instance comes back, so the second get is answered from
        // the cache without a request.
        assertSame(first, ApiCacheManager.getCollections(context));
        ApiServer.start();
    }
}
