/*
 * Runs the app's shared plumbing under Robolectric. It checks that a person's detail is fetched in
 * the background and broadcast to a registered receiver, and that connectivity broadcasts update
 * the static network flags and the application callback. It also checks that push messages are
 * delivered parsed on the main thread, or as null when the connection is refused.
 */
package com.bravovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.bravovio.web.HttpResultListener;
import com.sysato.kankan.StandIns;
import com.sysato.kankan.models.api.ApiPushMessages;
import com.sysato.kankan.push.PushMessageFetcher;
import com.sysato.kankan.util.PeopleCache;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Test
    public void peopleTaskRunsOnItsQueueAndBroadcastsToAContextReceiver() throws Exception {
        // This call comes before any request, so the fetch below has a server to answer it.
        StandIns.api();
        Context app = RuntimeEnvironment.getApplication();
        final List<String> replies = new ArrayList<String>();
        // The receiver is registered before the lookup, so the broadcast sent when the fetch ends
        // cannot be missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.add(intent.getIntExtra("people_id", -1) + " " + intent.getBooleanExtra("success", false));
            }
        }, new IntentFilter("com.sysato.kankanlite.intent.action.get_detail_people"));
        // A miss returns null at once and starts the fetch in the background; the broadcast below
        // is the only signal that it has finished.
        assertNull(PeopleCache.getPeopleDetail(app, 1001));
        StandIns.idleUntil(() -> !replies.isEmpty());
        // Exactly one broadcast arrives, carrying the requested id and a success flag of true.
        assertEquals("[1001 true]", replies.toString());
        // After the broadcast, the same lookup is answered from the cache.
        assertEquals("林默", PeopleCache.getPeopleDetail(app, 1001).name);
    }

    /**
     * Records every onNetworkChanged call as "connected isWifi", so the test can check both the
     * order and the number of callbacks.
     */
    public static class App extends BaseApplication {
        final List<String> changes = new ArrayList<String>();

        @Override
        protected void onNetworkChanged(boolean connected, boolean isWifi, String typeName) {
            changes.add(connected + " " + isWifi);
        }
    }

    @Test
    @Config(application = App.class)
    public void networkStateFollowsAConnectivityChange() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Both version-name fields must already be filled from the package by the time the
        // application is created.
        assertEquals("1.0", AppInfo.versionName);
        assertEquals("1.0", AppConfig.versionName);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver runs on the main looper, so the looper is idled before the flags are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NetworkStatus.connected && NetworkStatus.isConnected && AppConfig.connected && NetworkStatus.isWifi);

        // A null active network stands for no connection, and every flag must drop to false.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NetworkStatus.connected || NetworkStatus.isConnected || AppConfig.connected || NetworkStatus.isWifi);
        // Each of the two broadcasts produces exactly one callback: wifi while connected, then
        // nothing.
        assertEquals("[true true, false false]", app.changes.toString());
    }

    @Test
    public void pushMessagesComeParsedOnTheMainThreadAndNullWhenNoServerAnswers() throws Exception {
        StandIns.api();
        final List<Object> results = new ArrayList<Object>();
        HttpResultListener listener = new HttpResultListener() {
            @Override
            public void onResult(int action, Bundle params, Object data) {
                // This check runs inside the callback, so delivery on any other thread fails the
                // test.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                results.add(data);
            }
        };
        PushMessageFetcher.fetchPushMessages(-1, listener);
        StandIns.idleUntil(() -> !results.isEmpty());
        // The parsed result is an ApiPushMessages whose data.id is 4.
        assertEquals(4, ((ApiPushMessages) results.get(0)).data.id);

        results.clear();
        String api = System.getProperty("kankan.host.api.example");
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the next fetch has its connection refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        System.setProperty("kankan.host.api.example", "127.0.0.1:" + socket.getLocalPort());
        try {
            PushMessageFetcher.fetchPushMessages(-1, listener);
            StandIns.idleUntil(() -> !results.isEmpty());
        } finally {
            // The host property is restored in finally so later tests reach the working server
            // even if the wait fails.
            System.setProperty("kankan.host.api.example", api);
        }
        // A refused connection still calls back exactly once, with null data.
        assertEquals(1, results.size());
        assertNull(results.get(0));
    }
}
